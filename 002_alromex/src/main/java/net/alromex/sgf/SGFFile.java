package net.alromex.sgf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import net.alromex.sgf.parser.GameIOConfig;
import net.alromex.sgf.parser.NodeDataContainer;
import net.alromex.sgf.parser.SGFInStream;
import net.alromex.sgf.parser.SGFOutStream;
import net.alromex.sgf.parser.SGFParser;
import net.alromex.sgf.parser.SGFReadError;
import net.alromex.sgf.parser.SGFReadWarning;
import net.alromex.sgf.parser.SGFTokenizer;
import net.alromex.sgf.parser.SGFWriter;
import net.alromex.sgf.util.CancelStatus;
import net.alromex.sgf.view.DiagramFileCounters;

/**
 * SGFFile holds the games of an SGF file and handles reading and
 * writing them.
 */
public class SGFFile implements Serializable
    {
    /** File-type constant for auto-detect. */
    public static final int FORMAT_AUTO = -1;
    /** File-type constant for SGF. */
    public static final int FORMAT_SGF  =  0;
    /** File-type constant for UGI. */
    public static final int FORMAT_UGI  =  1;
    /** File-type constant for NGF. */
    public static final int FORMAT_NGF  =  2;
    /** File-type constant for GIB. */
    public static final int FORMAT_GIB  =  3;
    
    /** All the supported file types in one string list. */
    public static final String EXTENSIONS_LIST_ALL = "*.sgf,*.gw2,*.mfg,*.ugi,*.ngf,*.gib";
    
    /** All the supported writable file types in one string list. */
    public static final String EXTENSIONS_LIST_RW  = "*.sgf,*.gw2,*.mfg";
    
    /** The warning-collection limit. Once this limit has been reached,
     *  further warnings will be discarded and not stored. */
    public static final int WARNING_COLLECT_LIMIT = 200;
    
    /** Get the file-type constant for a given file. */
    public static int getFileType(File f)
        {
        if (f == null) return FORMAT_AUTO;
        return getFileType(f.getName());
        }
    
    /** Get the file-type constant for a given filename. */
    public static int getFileType(String name)
        {
        if (name == null) return FORMAT_AUTO;
        String ext = SGFUtil.getExtension(name);
        if (ext == null) return FORMAT_AUTO;
        return getExtensionType(ext);
        }
    
    /** Get the file type constant for a given extension (without
     *  the dot). */
    public static int getExtensionType(String ext)
        {
        // ext must not be null; the comparison is case-insensitive.
        ext = ext.toLowerCase();
        if (   ext.equals("sgf")
            || ext.equals("gw2")
            || ext.equals("mfg"))
            return FORMAT_SGF;
        if (ext.equals("ugi")) return FORMAT_UGI;
        if (ext.equals("ngf")) return FORMAT_NGF;
        if (ext.equals("gib")) return FORMAT_GIB;
        return FORMAT_AUTO;
        }
    
    /** Get the file type constant for a filename, but only for the
     *  NGF and GIB types; otherwise auto-detect.  */
    public static int getReadType(String name)
        {
        int t = getFileType(name);
        if (   (t == FORMAT_NGF)
            || (t == FORMAT_GIB))
            return t;
        return FORMAT_AUTO;
        }
    
    /** Return true if the file type can be written.  */
    public static boolean canWrite(int type)
        {
        return (type == FORMAT_SGF);
        }
    
    /** Get mimetype (header value) for given type-constant. */
    public static String getMimetypeFromType(int type)
        {
        switch (type)
            {
            case FORMAT_SGF : return "application/x-go-sgf";
            case FORMAT_UGI : return "application/x-go-ugf";
            case FORMAT_NGF : return "application/x-go-ngf";
            case FORMAT_GIB : return "application/x-go-gib";
            }
        return "application/x-go-sgf";
        }
    
    /** Get the type constant from a mimetype header value. */
    public static int getTypeFromMimetype(String mime)
        {
        // mime must not be null; prefix matching also accepts values that carry parameters after
        // the type.
        mime = (mime.toLowerCase()).trim();
        if (mime.startsWith("application/x-go-sgf")) return FORMAT_SGF;
        if (mime.startsWith("application/x-go-ugf")) return FORMAT_UGI;
        if (mime.startsWith("application/x-go-ngf")) return FORMAT_NGF;
        if (mime.startsWith("application/x-go-gib")) return FORMAT_GIB;
        return FORMAT_AUTO;
        }
    
    /** Get a stream reader for the input; the file-format and
     *  character set are not used.  */
    public static Reader findReader(int format, String cs,
                                    InputStream in)
            throws IOException
        {
        // The format and character set are ignored, so the same input reader is returned for every
        // format.
        return new SGFInStream(in);
        }
    
    /** status used to cancel the current read */
    private CancelStatus cancelRead;
    /** set the status used to cancel the current read */
    public void setReadStatus(CancelStatus c)
        {
        cancelRead = c;
        }
    
    /** URI associated with this SGF file */
    private URI uri;
    /** File associated with this SGF file */
    private File file;
    
    /** Modification state for the file.
     *
     * The file is also marked modified when one of its games is
     * modified. */
    private boolean modified = false;
    
    /** A reference to the internal list of games */
    private Game[] games;
    /** Array with DiagramFileCounters for each game */
    private DiagramFileCounters[] counters;
    /** Game-to-index map */
    private final HashMap<Game,Integer> gameInxMap
            = new HashMap<>();
    
    /** Current list of error messages for this file */
    private ArrayList<SGFReadError> errors;
    
    /** Construct a new SGFFile with one empty 19x19 game */
    public SGFFile()
        {
        setGame(new Game[] { new Game(19,19) });
        }
    public SGFFile(Game g)
        {
        setGame(new Game[] { (Game)g.clone() });
        }
    
    public SGFFile(String sgf)
            throws IOException, SGFReadError
        {
        readFile(sgf);
        }
    
    public SGFFile(InputStream inStream)
            throws IOException, SGFReadError
        {
        readFile(inStream);
        }
    
    public ArrayList<SGFReadError> getErrors()
        {
        return errors;
        }
    public void addError(SGFReadError err)
        {
        if (errors == null)
            errors = new ArrayList<>();
        errors.add(err);
        }
    public void clearErrors()
        {
        errors = null;
        }
    public boolean showErrors()
        {
        if ((errors == null) || errors.isEmpty()) return false;
        for (int ct = 0; ct < errors.size(); ct++)
            {
            SGFReadError err = errors.get(ct);
            // Only mandatory messages count; a list that holds nothing but warnings returns false.
            if (err.isMandatoryMessage()) return true;
            }
        return false;
        }
    
    /** The property-change identifier to announce a change to the
     *  file or URI of the sgfFile. */
    public static final String PROPERTY_FILE = "file";
    /** The property-change identifier to announce a change in games
     *  for the sgfFile, such as the insertion or deletion of a game. */
    public static final String PROPERTY_GAME = "game";
    /** The property-change identifier to announce a change in the
     *  modified state of the file. */
    public static final String PROPERTY_MODIFIED = "modified";
    
    
    /** Event handler for the games' modified status change event */
    class modEventHandler
            implements PropertyChangeListener
        {
        public void propertyChange(PropertyChangeEvent evt)
            {
            if (evt.getPropertyName()
                    .equals("modified"))
                {
                gameModifiedStatusUpdate();
                }
            }
        }
    
    class ChangeListener
            implements GameChangeListener
        {
        public void gameModified(GameChangeEvent ect)
            {
            gameChanged(ect.getGame());
            }
        }
    
    private final transient ChangeListener changeListener
            = new ChangeListener();
    
    /** The game's modification status update event handler */
    private final transient modEventHandler modhandler
            = new modEventHandler();
    
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
        {
        getPropertyChange().addPropertyChangeListener(listener);
        }
    
    
    public synchronized void addPropertyChangeListener(String propertyName,
                                                       PropertyChangeListener listener)
        {
        getPropertyChange().addPropertyChangeListener(propertyName, listener);
        }
    
    
    public void firePropertyChange(PropertyChangeEvent evt)
        {
        getPropertyChange().firePropertyChange(evt);
        }
    
    
    public void firePropertyChange(String propertyName,
                                   Object oldValue, Object newValue)
        {
        getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
        }
    
    /**
     * Support for the property-change listeners of this file.
     */
    protected transient PropertyChangeSupport propertyChange;
    
    /** When the modified status of the game has changed this method
     *  is called by the event handler to re-evaluate the file's
     *  modification status.
     */
    void gameModifiedStatusUpdate()
        {
        // This only ever sets the modified flag and never clears it, so once the file is modified
        // a game becoming unmodified leaves it modified.
        if (isModified()) return;
        
        for (int ct = 0; ct < getGameCount(); ct++)
            {
            Game g = getGame(ct);
            if (g.isModified())
                {
                setModified(true);
                return;
                }
            }
        }
    
    /** Get the URI for the file. */
    public URI getUri()
        {
        return uri;
        }
    /** Get String representation of the URI */
    public String getUriString()
        {
        return (uri != null ? uri.toString() : null);
        }
    
    
    /**  Get file name for the file. */
    public File getFile()
        {
        return file;
        }
    
    /** Get the games of the file */
    public Game[] getGame()
        {
        // Returns a copy, so changing the returned array does not change this file's games.
        return games.clone();
        }
    /** Get the game at a specified index */
    public Game getGame(int index)
        {
        return games[index];
        }
    /** Get number of games in the file */
    public int getGameCount()
        {
        return games.length;
        }
    
    public int getGameIndex(Game g)
        {
        // Unboxes the Integer from the map, so a game that is not in this file throws
        // NullPointerException here and never returns -1.
        return gameInxMap.get(g);
        }
    
    /**
     * Returns the <code>PropertyChange</code> for this file.
     * @return the <code>PropertyChange</code> for this file
     */
    protected PropertyChangeSupport getPropertyChange()
        {
        // The support object is created lazily because the field is transient and is null after
        // deserialization.
        if (propertyChange == null)
            {
            propertyChange = new PropertyChangeSupport(this);
            }
        return propertyChange;
        }
    
    /** Returns true if the sgf file has been modified */
    public boolean isModified()
        {
        return modified;
        }
    /** checks whether input has been cancelled.
     *
     *	@throws SGFReadError if readInput has been cancelled. */
    private void checkCancel()
            throws SGFReadError
        {
        if (cancelRead == null) return;
        if (!cancelRead.isCancelled()) return;
        // The read is aborted by throwing rather than by returning a partial set of games.
        throw new SGFReadError(SGFReadError.SGF_READ_INTERRUPTED);
        }
    
    
    /** Read in a SGF file */
    public int readFile(Reader rdr,
                        InputStream inStream,
                        String cs,
                        int useType,
                        int maxNodes)
            throws IOException, SGFReadError
        {
        Reader sgfRdr = null;
        
        try
            {
            // A fresh error list for each read; games add their errors to it after the parser's.
            errors = new ArrayList<>();
            
            int format = -1;
            ArrayList<Game> g = new ArrayList<>();
            if (inStream != null)
                {
                sgfRdr = findReader(useType, cs, inStream);
                }
            SGFTokenizer token
                    = new SGFTokenizer(sgfRdr != null ? sgfRdr : rdr);
            
            //	generate a nodelist for each
            //	of the games in the sgf file
            checkCancel();
            try
                {
                SGFParser parser = new SGFParser(token, cancelRead);
                format = parser.parseFile(useType, cs, maxNodes);
                while (parser.hasNext())
                    {
                    checkCancel();
                    NodeDataContainer r = parser.next();
                    if (r != null)
                        {
                        Game gm = Game.readGame(r, cs);
                        g.add(gm);
                        if (gm.getErrors() != null)
                            {
                            for (SGFReadError err : gm.getErrors())
                                {
                                // Warnings stop being collected once the list holds
                                // WARNING_COLLECT_LIMIT entries, but errors that are not warnings
                                // are still added. This means the list can grow past the limit.
                                if (   (errors.size() >= WARNING_COLLECT_LIMIT)
                                    && (err instanceof SGFReadWarning))
                                    continue;
                                errors.add(err);
                                }
                            }
                        }
                    }
                }
            finally
                {
                // Runs even when parsing throws, so that tokenizer warnings up to the point of
                // failure are still recorded.
                if (token.getWarnings() != null)
                    {
                    for (SGFReadError err : token.getWarnings())
                        {
                        if (   (errors.size() >= WARNING_COLLECT_LIMIT)
                            && (err instanceof SGFReadWarning))
                            continue;
                        errors.add(err);
                        }
                    }
                
                // Only the reader created here from inStream is closed. A caller-supplied Reader
                // stays open and belongs to the caller.
                if (sgfRdr != null)
                    {
                    sgfRdr.close();
                    }
                }
            
            // A cancel that arrives after the last game is parsed still aborts the read before
            // setGame, so the games held before the read stay in place.
            checkCancel();
            // Replaces all current games only after the whole parse has succeeded. A failed read
            // leaves the existing games untouched, although errors has already been reset.
            setGame(g.toArray(new Game[g.size()]));
            return format;
            }
        catch (NullPointerException e)
            {
            throw new SGFReadError(e, "NullPointerException");
            }
        catch (ArrayIndexOutOfBoundsException e)
            {
            throw new SGFReadError(e, "ArrayIndexOutOfBoundsException");
            }
        finally
            {
            // The cancel status applies to one read only, so the next read starts without it
            // unless setReadStatus is called again.
            cancelRead = null;
            }
        }
    
    
    /** Read file from a Reader */
    public void readFile(Reader rdr)
            throws IOException, SGFReadError
        {
        readFile(rdr, null, null, FORMAT_AUTO, 0);
        }
    
    /** Read file from an InputStream */
    public void readFile(InputStream inStream)
            throws IOException, SGFReadError
        {
        readFile(null, inStream, null, FORMAT_AUTO, 0);
        }
    
    /** Read file from a byte array */
    public void readFile(byte[] in)
            throws IOException, SGFReadError
        {
        readFile(new java.io.ByteArrayInputStream(in));
        }
    
    /** Read file in the given format */
    public void readFile(InputStream inStream,
                         int format)
            throws IOException, SGFReadError
        {
        readFile(null, inStream, null, format, 0);
        }
    
    /** Read file in the given format, passing maxNodes on to the
     *  parser. */
    public void readFile(InputStream inStream,
                         int format,
                         int maxNodes)
            throws IOException, SGFReadError
        {
        readFile(null, inStream, null, format, maxNodes);
        }
    
    
    /**
     *  Read file from a File
     *
     *  @param f File to be read from
     *  @param cs preferred character set
     */
    public void readFile(File f, String cs,
                         int maxNodes)
            throws FileNotFoundException, IOException, SGFReadError
        {
        InputStream inStream = null;
        FileInputStream fis = null;
        
        // Only the NGF and GIB extensions force a format; every other extension lets the parser
        // detect the format from the content.
        int extType = getReadType(f.getName());
        try
            {
            fis = new FileInputStream(f);
            // The buffer is closed first and fis is then closed again; the second close does
            // nothing harmful on an already closed stream.
            inStream = new BufferedInputStream(fis, 1024);
            int format = readFile(null, inStream, cs, extType, maxNodes);
            // The file becomes this object's location only when the read had no mandatory messages
            // and the content was SGF. A file read from another format is not kept, because
            // writing it back would produce SGF.
            if (!showErrors() && (format == FORMAT_SGF))
                {
                setFile(f);
                }
            }
        finally
            {
            if (inStream != null)
                inStream.close();
            if (fis != null)
                fis.close();
            }
        }
    
    /** Read file from a File
     *  @param f File to read from
     */
    public void readFile(File f)
            throws FileNotFoundException, IOException, SGFReadError
        {
        readFile(f, null, 0);
        }
    public void readFile(File f, String cs)
            throws FileNotFoundException, IOException, SGFReadError
        {
        readFile(f, cs, 0);
        }
    
    /** Read file from a character sequence. */
    public void readFile(CharSequence seq)
            throws IOException, SGFReadError
        {
        readFile(new java.io.StringReader(seq.toString()));
        }
    
    /** Set the URI used for this SGF file.
     *  An invalid URI clears the location. */
    public void setUri(String u)
        {
        try
            {
            setUri(new URI(u));
            }
        catch (URISyntaxException e)
            {
            // A URI string that does not parse clears both the file and the URI.
            setUri((URI)null);
            }
        }
    /** Set the URI used for this SGF file.
     *  A file URI also sets the file. */
    public void setUri(URI u)
        {
        File f = null;
        if (   (u != null)
            && "file".equals(u.getScheme()))
            {
            // Only file URIs get a File; any other scheme leaves the file null.
            f = new File(u.getPath());
            }
        setLocation(f, u);
        }
    /** Set the file used for this SGF file. */
    public void setFile(File f)
        {
        setLocation(f, null);
        }
    /** Set the file and URI used for this SGF file. */
    private void setLocation(File f, URI u)
        {
        // Only the file change is reported; a change to the URI alone fires an event whose old and
        // new values are equal.
        File oldValue = file;
        file = f;
        uri = u;
        
        firePropertyChange(PROPERTY_FILE, oldValue, file);
        }
    
    /** Set the games for this file */
    public void setGame(Game[] game)
        {
        // Detaches the old games first so that they stop reporting into this file.
        if (games != null)
            {
            for (Game g : games)
                {
                g.removePropertyChangeListener(modhandler);
                g.removeGameChangeListener(changeListener);
                g.setSGFFile(null);
                }
            }
        
        Game[] oldValue = games;
        games = game;
        // A null array is replaced by one empty 19x19 game, so the file always holds at least one
        // game.
        if (games == null)
            {
            games = new Game[] { new Game(19,19) };
            }
        // The index map and counters are rebuilt from scratch because positions may all have
        // shifted.
        gameInxMap.clear();
        counters = new DiagramFileCounters[games.length];
        
        for (int ct = 0; ct < games.length; ct++)
            {
            Game g = games[ct];
            assert(g != null);
            
            gameInxMap.put(g, ct);
            g.setSGFFile(this);
            g.addPropertyChangeListener(modhandler);
            g.addGameChangeListener(changeListener);
            }
        // The new games may already be modified, for example after an insert, so the file status
        // is re-evaluated.
        gameModifiedStatusUpdate();
        // The event carries the argument that was passed in, which is null when the default game
        // was created.
        firePropertyChange(PROPERTY_GAME, oldValue, game);
        }
    
    
    /** Reset the diagram-counters of the changed game and of the
     *  games after it, up to the first counter not yet created.
     *  They are recreated on demand by getDiagramCounter. */
    void gameChanged(Game g)
        {
        int inx = getGameIndex(g);
        // This check never fires, because getGameIndex either returns an index from 0 upward or
        // throws.
        if (inx < 0) return;
        
        // Counters are filled from index 0 upward and each one is built from the one before it.
        // Stopping at the first null is enough, because every counter after that gap was already
        // cleared or never built.
        while (   (inx < counters.length)
                && (counters[inx] != null))
            {
            counters[inx] = null;
            inx ++;
            }
        }
    
    
    /** Get the DiagramFileCounter for a game at the specified index */
    public DiagramFileCounters getDiagramCounter(int inx)
        {
        // Builds every missing counter from 0 up to inx in order, so that each one gets its
        // predecessor. For example, with counters {c0, null, null} a request for index 2 builds c1
        // from c0 and then c2 from c1.
        if (counters[inx] == null)
            {
            DiagramFileCounters last = null;
            // The loop uses <= so that inx itself is included; an index outside 0..count-1 throws
            // ArrayIndexOutOfBoundsException.
            for (int ct = 0; ct <= inx; ct++)
                {
                DiagramFileCounters c = counters[ct];
                if (c == null)
                    {
                    c = new DiagramFileCounters(last, getGame(ct));
                    counters[ct] = c;
                    }
                last = c;
                }
            }
        return counters[inx];
        }
    
    /** Insert games starting at a specific position into the game list */
    public void editInsertGames(int startPos, Game[] source)
        {
        Game[] g  = games;
        Game[] gg = new Game[g.length + source.length];
        
        // startPos must lie in 0..getGameCount(); the arraycopy calls throw for anything outside
        // that range.
        System.arraycopy(g, 0, gg, 0, startPos);
        System.arraycopy(source, 0, gg, startPos, source.length);
        // For example, with 3 games, startPos 1 and 2 inserted games, the result is g0, s0, s1,
        // g1, g2.
        System.arraycopy(g, startPos, gg, startPos + source.length, g.length - startPos);
        
        setModified(true);
        setGame(gg);
        }
    /** Delete the games at the given indexes from the game list */
    public void editDeleteGames(int[] index)
        {
        boolean[] del = new boolean[getGameCount()];
        for (int ct = 0; ct < index.length; ct++)
            {
            // Indexes past the end are ignored; a negative index throws, and duplicates simply
            // mark the same game once.
            if (index[ct] < del.length)
                del[index[ct]] = true;
            }
        
        int newCount = 0;
        // Deleting every game gives an empty array, not null, so no default game is added.
        for (int ct = 0; ct < del.length; ct++)
            {
            if (!del[ct]) newCount ++;
            }
        Game[] gg = new Game[newCount];
        int iPos = 0;
        for (int ct = 0; ct < getGameCount(); ct++)
            {
            if (!del[ct]) gg[iPos++] = getGame(ct);
            }
        
        setModified(true);
        setGame(gg);
        }
    public void editReorderGames(int[] index)
        {
        // index[ct] is the new position of game ct and must be a permutation of 0..count-1. A
        // repeated position leaves a null slot, which trips the assert in setGame.
        Game[] gg = new Game[getGameCount()];
        for (int ct = 0; ct < gg.length; ct++)
            {
            gg[index[ct]] = getGame(ct);
            }
        setModified(true);
        setGame(gg);
        }
    
    /** set the Modified status for the sgfFile
     *
     *	When the new status is not modified the modification status
     *  of each of the games is also reset.
     *
     *	@param newModifyState	new modification state	*/
    public void setModified(boolean newModifyState)
        {
        boolean oldValue = modified;
        
        // Marking the file modified leaves the games alone; clearing it also clears every game.
        if (newModifyState)
            ;
        else
            {
            // Each game's setModified(false) may fire a "modified" event back into
            // gameModifiedStatusUpdate. The file still counts as modified meanwhile, so that call
            // returns at once instead of marking the file again for a game not yet cleared.
            modified = true;
            for (int ct = 0; ct < getGameCount(); ct++)
                {
                Game g = getGame(ct);
                g.setModified(false);
                }
            }
        modified = newModifyState;
        
        firePropertyChange(PROPERTY_MODIFIED,
                           oldValue, modified);
        }
    
    /** Commit the changes of all games. */
    public void commitChanges()
        {
        for (int ct = 0; ct < getGameCount(); ct++)
            {
            Game g = getGame(ct);
            g.commitChanges();
            }
        }
    
    
    /** Get the SGF text for the file */
    public String getSGF()
        {
        StringBuilder sb = new StringBuilder();
        for (int ct = 0; ct < getGameCount(); ct++)
            {
            // Games are separated by a newline; no separator is added after the last game.
            if (ct > 0) sb.append("\n");
            Game g = getGame(ct);
            sb.append(g.getSGF());
            }
        return sb.toString();
        }
    
    
    /** Write the file to a OutputStream in SGF format */
    public void write(OutputStream out, GameIOConfig conf)
            throws IOException
        {
        Writer wrt = null;
        try
            {
            wrt = new SGFOutStream(out);
            SGFWriter writer = new SGFWriter();
            for (int ct = 0; ct < getGameCount(); ct++)
                {
                Game g = getGame(ct);
                // conf, when it is given, overrides every game's own configuration.
                writer.writeGame(wrt,
                                 g.writeGame(),
                                 (conf != null
                                 ? conf
                                 : g.getConfig()));
                }
            }
        finally
            {
            // The writer is only flushed and not closed, so the caller's stream stays open and
            // remains the caller's to close.
            if (wrt != null)
                wrt.flush();
            }
        }
    
    /** Write the file to a OutputStream in SGF format */
    public void write(OutputStream out)
            throws IOException
        {
        write(out, null);
        }
    
    /** Write the file to a byte array in SGF format */
    public byte[] write()
            throws IOException
        {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, null);
        out.flush();
        return out.toByteArray();
        }
    
    /** Write SGF file to an arbitrary location.
     *
     * @param f The file to be written to.
     * @param newName if true, the file becomes the location of this
     * SGF file and the modified state is cleared.
     * @param conf output configuration, or null to use each game's own. */
    public void writeFile(File f, boolean newName, GameIOConfig conf)
            throws IOException
        {
        OutputStream outStream = null;
        
        try
            {
            outStream = new BufferedOutputStream
                    (new FileOutputStream(f), 1024);
            write(outStream, conf);
            outStream.flush();
            if (newName)
                {
                // The state is cleared only after the write and flush succeed, so a failed write
                // leaves the file marked modified.
                setModified(false);
                setFile(f);
                }
            }
        finally
            {
            if (outStream != null)
                outStream.close();
            }
        }
    
    /** Write SGF file to an arbitrary location.
     *
     * @param f The file to be written to.
     * @param newName if true, the file becomes the location of this
     * SGF file and the modified state is cleared. */
    public void writeFile(File f, boolean newName)
            throws IOException
        {
        writeFile(f, newName, null);
        }
    
    /** Write file back to original location - if any.
     *	@return true if sgf-file was actually written.
     *          false - otherwise */
    public boolean writeFile()
            throws IOException
        {
        File f = getFile();
        if (f == null) return false;
        
        // Passing false keeps both the modified state and the location as they are.
        writeFile(f, false, null);
        return true;
        }
    
    
    /**
     * Removes a <code>PropertyChangeListener</code> from this event handler.
     * @param listener the <code>PropertyChangeListener</code> to remove
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
        {
        getPropertyChange().removePropertyChangeListener(listener);
        }
    
    
    /**
     * Removes a <code>PropertyChangeListener</code> from this event handler.
     * @param propertyName the name of the property that was listened on
     * @param listener the <code>PropertyChangeListener</code> to remove
     */
    public synchronized void removePropertyChangeListener(String propertyName,
                                                          PropertyChangeListener listener)
        {
        getPropertyChange().removePropertyChangeListener(propertyName, listener);
        }
    }
