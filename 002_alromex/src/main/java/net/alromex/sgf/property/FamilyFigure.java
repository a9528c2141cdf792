/*
 * A property family for figure and diagram settings: FG, PM, VW, MN, WX and the private GOWRITEFG
 * property, all registered on one shared instance. parseSGF2Node folds a node's parsed property
 * values into one ValueFigure, or returns null if none of the handled properties set
 * generateValue. parseNode2SGF does the reverse and writes VW, FG, PM, MN and GOWRITEFG entries
 * into a NodeDataContainer. The FG flag word uses a set bit to turn a feature off, and both
 * directions use the same bits. getAllBoardObjects adds the viewed points to the node's board
 * objects.
 */
package net.alromex.sgf.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alromex.sgf.BoardObject;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.FamilyDef;
import net.alromex.sgf.FamilyValue;
import net.alromex.sgf.Game;
import net.alromex.sgf.GenericProperty;
import net.alromex.sgf.Node;
import net.alromex.sgf.board.BoardView;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.PropertyConstants;
import net.alromex.sgf.parser.PropertyValue;
import net.alromex.sgf.parser.type.IntValue;
import net.alromex.sgf.parser.type.StringValue;

public class FamilyFigure extends FamilyDef {

    /**
     * The shared instance, created during class initialisation and returned by getFamilyFigure.
     */
    static FamilyFigure figure = new FamilyFigure();

    /**
     * The private property id. Each of its values starts with one of the keywords below, and some
     * keywords carry a second value as an argument.
     */
    final static String FG_PRIVAT = "GOWRITEFG";
    final static String FG_PASTDIAGRAM = "includePastDiagram";
    final static String FG_PASTCOUNT = "includePastCount";
    final static String FG_MERGERANGE = "mergeTitleRange";
    final static String FG_EXPORTFILE = "exportFile";

    protected FamilyFigure()  {
        addProp(new PropDef("FG",this,0,2,1,4));
        addProp(new PropDef("PM",this,1,1,1));
        addProp(new PropDef("VW+",this,0,2,16));
        addProp(new PropDef("MN",this,1,1,1));
        addProp(new PropDef(FG_PRIVAT+"+",this,1,2,8,8));
        addProp(new PropDef("WX+",this,0,1,4));
    }

    public int getGroup() {
        return PropertyConstants.GROUP_FIGURE;
    }

    public static FamilyFigure getFamilyFigure() {
        return figure;
    }

    /**
     * Writes nothing when the node has no ValueFigure. Otherwise VW and PM are always written, and
     * FG, MN and GOWRITEFG only when their settings call for it.
     */
    public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
        ValueFigure vc= (ValueFigure)node.getFamilyValue(this);
        PropertyValue val;

        if (vc==null)
            return;

        // 1. View properties
        //  1a. View area
        List<BoardView> view=vc.getView();

        boolean showFull = vc.getShowWholeBoard();

        // boardview present, check if this is the whole board
        if (!showFull && view!=null && game!=null)
          showFull = view.size() == game.getXSize()*game.getYSize();

        if (showFull) {            // show the whole board
            data.addProperty(getProperty("VW"),
                             PropertyValue.getPropertyValue());    // empty
        } else {
            data.addProperty(getProperty("VW"),
                             generateEList(view,null)
                            );
        }

        if (vc.isStartFigure()) {     // Start of a new figure (FG[] property)
            // A bit is set for each feature that is off: 1 coordinates, 2 title, 4 exceptions,
            // 0x100 removing captured stones, 0x200 handicap points. For example, hiding
            // coordinates and the title gives 3.
            int figProp=0;
            if (!vc.isPrintCoordinates())
                figProp|=1;
            if (!vc.isPrintTitle())
                figProp|=2;
            if (!vc.isPrintExceptions())
                figProp|=4;
            if (!vc.isRemoveCaptured())
                figProp|=0x100;
            if (!vc.isPrintHCPoints())
                figProp|=0x200;


            data.addProperty(getProperty("FG"),
                             PropertyValue.getPropertyValue(new IntValue(figProp),
                                                    new StringValue(vc.getDiagramTitle()))
                            );
        }

        // 1b. Print options
        data.addProperty(getProperty("PM"),
                         PropertyValue.getPropertyValue(new IntValue(vc.getPrintNumbersSGF()))
                        );

        Integer num=vc.getNewNumber();
        // MN is written only when a new move number is set.
        if (num!=null){
            val=PropertyValue.getPropertyValue(new IntValue(num));
            data.addProperty(getProperty("MN"),val);
        }


        // Showing past moves in the diagram and a past-move count are exclusive here, and the
        // diagram flag takes precedence. The merge-range and export entries are added separately,
        // so one node can carry several GOWRITEFG values.
        if (vc.isIncludePastToDiagram())
            data.addProperty(getProperty(FG_PRIVAT),
                    new StringValue(FG_PASTDIAGRAM));         // presence means yes
        else
        if (vc.getIncludePastMoves()!=null)
            data.addProperty(getProperty(FG_PRIVAT),
                    new StringValue(FG_PASTCOUNT),
                    new IntValue(vc.getIncludePastMoves()));


        if (vc.isAddMoveRange())
            data.addProperty(getProperty(FG_PRIVAT),
                    new StringValue(FG_MERGERANGE));

        String expId = vc.getExportName();
        if (expId!=null && expId.length() > 0)
            data.addProperty(getProperty(FG_PRIVAT),
                new StringValue(FG_EXPORTFILE),
                new StringValue(expId));
    }

    /**
     * props maps each property to its list of values. FG, PM and MN read only the first value, pv,
     * while VW and WX use the whole list. GOWRITEFG does not set generateValue, so its settings
     * are returned only alongside VW, FG, PM, MN or a recognised WX value.
     */
    public FamilyValue parseSGF2Node(Game game, Node node,
                                     HashMap<GenericProperty, ArrayList<PropertyValue>> props) {
        ValueFigure vc=new ValueFigure();
        boolean generateValue=false;
        PropertyValue pv;
        String id;

        for (Map.Entry<GenericProperty, ArrayList<PropertyValue>> ent : props.entrySet()) {
            GenericProperty p= ent.getKey();
            ArrayList<PropertyValue> pval = ent.getValue();

            id=p.getSGFId();
            pv = pval.get(0);
            // we can assume that the id has passed formal test
            switch (id)
            {
                case "VW":
                    generateValue=true;
                    vc.setStartFigure(true);
                    // An empty VW means the whole board. A point list covering every point is
                    // treated the same way, so no view list is stored for it.
                    if (pv.isValueEmpty())
                        vc.setShowWholeBoard(true);
                    else {
                        ArrayList<BoardPosition> vp=parseEList(pval);
                        if (vp.size() == game.getXSize()*game.getYSize()) {
                            vc.setShowWholeBoard(true);
                        }
                        else {
                            vc.setShowWholeBoard(false);
                            vc.setViewedPoints(vp);
                        }
                    }
                    break;
                case "FG":  // new start of board
                    {
                        generateValue=true;
                        vc.setStartFigure(true);
                        // The second value is the title and the first value holds the flags. For
                        // example, a flag word of 5 turns coordinates and exceptions off and keeps
                        // the title on.
                        if (pv.getValueCount()>1)
                        {
                            vc.setDiagramTitle(pv.getValue2().getString());
                        }
                        if (pv.getValueCount()>0) {
                            int figProp=pv.getValue1().getInt();

                            vc.setPrintCoordinates( (figProp&1)==0);
                            vc.setPrintTitle((figProp&2)==0);
                            vc.setPrintExceptions((figProp&4)==0);
                            vc.setRemoveCaptured( (figProp&0x100)==0);
                            vc.setPrintHCPoints( (figProp&0x200)==0);
                        }
                        break;
                    }
                case "PM":
                    {
                        generateValue=true;
                        // PM with no value falls back to mode 1.
                        int mode =1;
                        if (pv.getValueCount()>0)
                           mode=pv.getValue1().getInt();
                        vc.setPrintNumbersSGF(mode);
                        break;
                    }
                // Each WX value is checked. "DefPic=" only starts a figure. "Picture=" is followed
                // by four letters, low x, low y, high x and high y with 'a'=0, which are clamped
                // to the board. For example, on 19x19, "Picture=aaii" gives columns and rows 0..8,
                // which is 81 BoardView entries, while "Picture=aass" means the whole board.
                case "WX":
                    String arg;
                    for (PropertyValue pval1 : pval) {
                        arg = pval1.getValue1().getString();
                        if (arg.length()>=7 && arg.substring(0,7).equals("DefPic="))
                        {
                            generateValue=true;
                            vc.setStartFigure(true);
                            continue;
                        }

                        if (arg.length()>=8 && arg.substring(0,8).equals("Picture="))
                        {
                            generateValue=true;
                            vc.setStartFigure(true);
                            String area=arg.substring(8);
                            if (area.length()>=4)
                            {
                              int xlo=area.charAt(0) - 'a';
                              int ylo=area.charAt(1) - 'a';
                              int xhi=area.charAt(2) - 'a';
                              int yhi=area.charAt(3) - 'a';
                              xlo=Math.max(0, xlo);
                              ylo=Math.max(0, ylo);
                              xhi=Math.min(game.getXSize()-1, xhi);
                              yhi=Math.min(game.getYSize()-1, yhi);
                              if (xlo == 0 && ylo == 0 &&
                                      xhi == game.getXSize()-1 && yhi == game.getYSize()-1)
                                  vc.setShowWholeBoard(true);
                              else {
                                  vc.setShowWholeBoard(false);
                                  BoardObjectArray<BoardView> al =
                                          new BoardObjectArray<BoardView>();

                                  // Points are added column by column. If a low corner ends up
                                  // above its high corner after clamping, nothing is added and an
                                  // empty view is set.
                                  for (int cx=xlo; cx<xhi+1; cx++)
                                      for (int cy=ylo; cy<yhi+1; cy++) {
                                        BoardView bv=new BoardView();
                                        bv.setPosition(BoardPosition.getPosition(
                                                          cx,cy));
                                        al.add(bv);
                                      }
                                  vc.setView(al);
                              }
                              // For example, "Picture=aass050" also sets new number 50.
                              String nro=area.substring(4);
                              // Three digits after the corners give a new move number; only 1..999
                              // is kept; non-digits are ignored.
                              if (nro.length()>=3)
                              {
                                  try {
                                      int mnro=Integer.parseInt(nro.substring(0,3));
                                      if (mnro >0 && mnro <1000)
                                          vc.setNewNumber(mnro);
                                  } catch (NumberFormatException e) { // ignore malformed values
                                  }
                              }
                            }
                        }
                    }
                    break;
                case "MN":
                    generateValue=true;
                    vc.setNewNumber(pv.getValue1().getInt());
                    break;
                // Values are applied in list order. The past-diagram keyword clears the count, and
                // a positive count clears the diagram flag, so the later one wins. Unknown
                // keywords, a non-positive count and a non-numeric count are ignored.
                case FG_PRIVAT:
                    vc.setStartFigure(true);
                  for (PropertyValue value : pval) {
                      String par;

                      par = value.getValue1().getString();
                      switch (par) {
                          case FG_PASTDIAGRAM:
                              vc.setIncludePastToDiagram(true);
                              vc.setIncludePastMoves(null);
                              break;
                          case FG_PASTCOUNT:
                              if (value.getValue2() != null)
                                  try {
                                      int past = Integer.parseInt(value.getValue2().getString());
                                      if (past > 0) {
                                          vc.setIncludePastMoves(past);
                                          vc.setIncludePastToDiagram(false);
                                      }
                                  } catch (NumberFormatException e) { // ignore malformed values
                                  }
                              break;
                          case FG_MERGERANGE:
                              vc.setAddMoveRange(true);
                              break;
                          case FG_EXPORTFILE:
                              if (value.getValue2() != null)
                                vc.setExportName(value.getValue2().getString());
                              break;
                      }
                  }
                  break;
            }
        }

        if (!generateValue)
            return null;

        return vc;
    }

    /**
     * Adds the view's BoardView entries after the inherited objects, so callers that collect board
     * objects also receive the viewed points.
     */
    public void getAllBoardObjects(Game game, Node node, Collection<BoardObject> target) {
        super.getAllBoardObjects(game, node, target);
        // add all objects of ViewValue
        ValueFigure vf = (ValueFigure)node.getFamilyValue(this);
        if (vf!=null)
            if (vf.getView()!=null)
                target.addAll(vf.getView());
    }
}
