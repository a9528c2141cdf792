package net.alromex.gtp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.alromex.engine.AbstractEngine;
import net.alromex.engine.EngineMoveInfo;
import net.alromex.engine.EngineResultInfo;
import net.alromex.engine.EngineSessionListener;
import net.alromex.engine.EngineState;
import net.alromex.engine.MoveEstimate;
import net.alromex.engine.board.GroupBoard;
import net.alromex.engine.levels.AttemptGameState;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.Game;
import net.alromex.sgf.board.BoardMove;

/**
 * Generic GTP engine session.
 *
 */
public abstract class AbstractGtpSession extends AbstractEngine implements GtpListener {

	private EngineState savedState;

	protected EngineAdaptation adapt;

	private ArrayList<BoardPosition> dead;

	private ArrayList<BoardPosition> seki;

	private EngineMoveInfo lastState;

	/**
	 * get current gtp channel
	 * @return channel
	 */
	public abstract GtpChannel getChannel();

	/**
	 * Collects every on-board position from all data lines of a response, reading parameters on
	 * each line until the channel returns null. Entries whose position is not on the board are
	 * skipped, so an empty response gives an empty list, never null.
	 */
	private static ArrayList<BoardPosition> parsePositions(GtpChannel.Response resp) {
		ArrayList<BoardPosition> pos=new ArrayList<BoardPosition>();
		for (int ct=0; ct<resp.getDataLines(); ct++) {
			for (int cc=0; ;cc++) {
				String p=resp.getDataParam(ct,cc);
				if (p==null) break;
				BoardPosition pp=GtpChannel.getPosition(p);
				if (pp.isBoard()) pos.add(pp);
			}
		}
		return pos;
	}

	@Override
	protected void initGameCurrentState(Game game) {
		// Cleared first so that a game without a stored engine state does not reuse the state of a
		// previously loaded game.
		savedState=null;
		String engineState=AttemptGameState.getLastEngineState(game);
		if (engineState!=null && engineState.length()!=0)
			savedState=EngineMoveInfo.parseStateString(engineState);
	}


	/**
	 * Start of engine init.
	 *
	 * @param start
	 * @param current
	 */
	protected void engineInitGameStart(GroupBoard start, GroupBoard current) throws IOException {
		GtpChannel cc=getChannel();
		if (cc==null) return;
		cc.sendAsyncronous(false,null,"boardsize", Integer.toString(start.getXSize()));
		cc.sendAsyncronous(false,null,"clear_board");
		// Komi is sent even when zero, as clear_board leaves the engine's komi of the last game.
		cc.sendAsyncronous(false, null,"komi",Double.toString(currentKomi));
	}

	/** Support for computer handicap */
	protected void engineSendHandicap(Collection<BoardPosition> positions) throws IOException {
		GtpChannel cc=getChannel();
		if (cc==null) return;
		// No set_free_handicap is sent for an empty collection, so a game without handicap stones
		// sends nothing here.
		if (positions.isEmpty()) return;
		ArrayList<String> vec=new ArrayList<String>();
		for (BoardPosition pos:positions)
			vec.add(GtpChannel.getPosition(pos));
		cc.sendAsyncronous(false, null,"set_free_handicap", vec.toArray(new String[vec.size()]));
	}

	/** Send move to engine */
	protected void engineSendMove(int col, BoardPosition pos) throws IOException {
		GtpChannel cc=getChannel();
		if (cc==null) return;
		cc.sendAsyncronous(false, null,"play", GtpChannel.getColorCoding(col), GtpChannel.getPosition(pos));
	}


	/**
	 * Message to finish the init game phase.
	 * If saved Engine state exists, call with the saved state parsed.
	 * @param start
	 * @param current
	 */
	protected void engineInitGameEnd(GroupBoard start, GroupBoard current) throws IOException {
		// Runs after the board, handicap and moves have been replayed, so the restored state
		// applies to the final position.
		sendStateToEngine(null, savedState);
	}

	/**
	 * Send init engine to the current state.
	 * @throws IOException
	 */
	protected void initEngine() throws IOException {
		if (initEngineNeeded())
			initEngineState();
	}

	/** Notify that player made a move. Makes the move on the board and
	 * sends it to the engine.
	 *
	 * @param color color of move
	 * @param pos position
	 * @param nro MoveNo of move (as on board, starting with 1)
	 */
	protected void opponentMove(int color, BoardPosition pos, int nro) throws IOException {
		// The move is recorded and forwarded only when isNextMove accepts it, so a duplicate or
		// out-of-order notification changes neither the board nor lastMoveNro.
		if (isNextMove(color, pos, nro)) {
			moveToBoard(color, pos);
			lastMoveNro = nro;
			engineSendMove(color, pos);
		}
	}


	/** Notify that computer made a move (which is then sent to GTP).
	 * Also sends out the move */
	protected void computerMove(int color, BoardPosition pos, int nro) throws IOException {
		if (isNextMove(color, pos, nro)) {
			moveToBoard(color, pos);
			lastMoveNro = nro;
			engineSendMove(color, pos);
			// Unlike opponentMove, this also reports the move through computerPlay, wrapped as an
			// EngineMoveInfo without engine state.
			computerPlay(new EngineMoveInfo(new BoardMove(color,pos)));
		}
	}

	/** Send handicap moves from start position */
	protected void sendEngineHandicapMoves() throws IOException {
		ArrayList<BoardPosition> hc=new ArrayList<BoardPosition>();
		// Only entries of the start board with a nonzero color become handicap stones; entries
		// with color 0 are skipped.
		for (int ct=0; ct<startBoard.moves; ct++) {
			int color=startBoard.getHistoryColor(ct);
			if (color!=0) {
				hc.add(startBoard.getHistoryPosition(ct));
			}
		}
		engineSendHandicap(hc);
	}

	/** Play moves to engine */
	protected void sendEngineMoves() throws IOException {
		// Replays only the moves made after the start position, since the moves of the start board
		// were already sent as handicap.
		for (int ct=startBoard.moves; ct<board.moves; ct++) {
			int color=board.getHistoryColor(ct);
			if (color!=0) {
				BoardPosition pos=board.getHistoryPosition(ct);
				engineSendMove(color,pos);
			}
		}
	}

	public void initEngineState() throws IOException {
		// Cleared before sending so that initEngine does not start a second replay while this one
		// is still running.
		engineInitNeeded=false;
		engineInitGameStart(startBoard,board);
		sendEngineHandicapMoves();
		sendEngineMoves();
		engineInitGameEnd(startBoard,board);
	}

	protected void sendResultRequest(EngineSessionListener listener) {
		GtpChannel cc=getChannel();
		if (cc==null) return;
		// These three requests are sent in this order because the final_score handler reads the
		// dead and seki lists stored by the two earlier responses.
		cc.sendAsyncronous(true,listener,"final_status_list","dead");
		cc.sendAsyncronous(true,listener,"final_status_list","seki");
		cc.sendAsyncronous(true,listener,"final_score");
	}

	private void sendGetState(EngineSessionListener listener, boolean doState, boolean doTree) throws IOException {
		GtpChannel cc=getChannel();
		// The state read is the last command of the sequence only when no tree read follows it;
		// otherwise the tree read closes the sequence.
		if (doState)
			adapt.sendEngineCommand(doTree==false, listener, cc, EngineAdaptation.ENGINE_CMD_READ_STATE);
		if (doTree)
			adapt.sendEngineCommand(true,listener,cc, EngineAdaptation.ENGINE_CMD_READ_TREE);
	}

	protected void sendMoveGeneration(String cmd, EngineSessionListener listener, int color, boolean getState, boolean getTree) throws IOException {
		initEngine();
		GtpChannel cc=getChannel();
		if (cc==null) return;
		// Extra reads are requested only when the engine configuration provides the matching
		// commands.
		boolean doState=getState && adapt.getConfig().isSaveEngineState();
		boolean doTree=getTree && adapt.getConfig().isReadTree();
		// The move command itself closes the sequence only when no state or tree read follows it,
		// so computerPlay runs once, after the last response.
		cc.sendAsyncronous(doState | doTree? false : true, listener, cmd, GtpChannel.getColorCoding(color));
		sendGetState(listener,doState,doTree);
	}


	/**
	 * Genmove command.
	 *
	 * @param color generate a move for (playing) this color (and play it to board)
	 * @param nro generate a move of this move number. If <=0, do not check.
	 * @param getState If true, it gets also the internal state from computer.
	 * @param getTree Get also tree data, if exists.
	 */
	public void sendGenmove(EngineSessionListener listener, int color, int nro, boolean getState, boolean getTree) throws IOException {
		// With nro of 5, lastMoveNro must be 4; the check is skipped when either number is 0 or
		// less.
		if (nro>0 && lastMoveNro>0 && lastMoveNro+1!=nro)
			throw new IOException("move generation out-of-sync (sendGenmove,"+lastMoveNro+" "+nro+")");
		sendMoveGeneration("genmove",listener,color,getState,getTree);
	}

	/**
	 * Genmove command.
	 *
	 * @param color generate a move for (playing) this color (and play it to board)
	 * @param nro generate a move of this move number. If <=0, do not check.
	 * @param getState If true, it gets also the internal state from computer.
	 * @param getTree Get also tree data, if exists.
	 */
	public void sendGenmove(int color, int nro, boolean getState, boolean getTree) throws IOException {
		sendGenmove(null,color,nro,getState,getTree);
	}

	protected void sendBuildTree(EngineSessionListener listener, int color, boolean getState, boolean getTree) throws IOException {
		sendMoveGeneration("hactar_search", listener, color, getState, getTree);
	}


	protected void sendBuildTree(int color, boolean getState, boolean getTree) throws IOException {
		sendBuildTree(null,color,getState,getTree);
	}


	/**
	 * Set state saved in a game.
	 * @param listener
	 * @param state
	 */
	public void sendStateToEngine(EngineSessionListener listener, EngineState state) {
		GtpChannel cc=getChannel();
		if (cc==null) return;
		// A null or empty state sends nothing to the engine.
		if (state!=null&&!state.isEmpty())
			adapt.getConfig().restoreEngineState(listener,cc,state);
	}

	@Override
	public void gtpComputerResponse(GtpChannel.Response res) {
		String txt=res.toString();
		txt="GTP: "+res.getCommand().getProtocolMessage()+"->"+
			(txt.length()<50 ? txt : txt.substring(0,50)+"...")
			;
		Logger.getLogger(getClass().getName()).log(Level.FINEST,txt);

		boolean sendSequence=res.getCommand().isSendSequence();

		EngineSessionListener currentListener=res.getCommand().getListener();
		// A listener given with the command takes precedence over the session listener.
		if (currentListener==null) currentListener=getListener();


		GtpChannel.Command cmd=res.getCommand();
		String ccmd=cmd.getCmd();
		String resPar1=res.getDataParam(0,0);
		if (ccmd.equals("genmove")) {
			// The color is decoded from the parameter of the genmove command, not from the
			// response.
			int color=GtpChannel.getDecodeColor(res.getCommand().getPar()[0]);
			lastState=null;
			// The engine resigns on a resign answer, an unparsable move, or a move that is illegal
			// on the current board; in those cases lastState stays null and nothing is played.
			if (resPar1.equals("resign")) {
				if (currentListener!=null)
					currentListener.engineResign(color);
			} else {
				BoardPosition pos=GtpChannel.getPosition(resPar1);
				if (pos==null) {
					logInvalidMove(resPar1);
					if (currentListener!=null)
						currentListener.engineResign(color);
				} else if (!board.isLegalMove(pos)) {
					logIllegalMove(pos);
					if (currentListener!=null)
						currentListener.engineResign(color);
				}else {
					moveToBoard(color,pos);
					lastState=new EngineMoveInfo(new BoardMove(color,pos));
					// A legal position that is off the board forces the sequence to end here, so
					// the move is reported even though state and tree reads may still follow.
					if (!pos.isBoard())
						sendSequence=true;
				}
			}
		} else if (ccmd.equals("play")) {
			;
		} else if (cmd.getCmd().equals("final_status_list")) {
			ArrayList<BoardPosition> pos=parsePositions(res);
			if (cmd.getPar()[0].equalsIgnoreCase("dead"))
				dead=pos;
			else if (cmd.getPar()[0].equalsIgnoreCase("seki"))
				seki=pos;
		} else if (cmd.getCmd().equals("final_score")) {
			if (currentListener!=null)
				currentListener.engineScore(new EngineResultInfo(resPar1,dead,seki));
		} else if (ccmd.equals("showboard")) {
			System.err.println("board:\n"+res.toString());
		} else if (ccmd.equals("hactar_search")) {
			int color=GtpChannel.getDecodeColor(res.getCommand().getPar()[0]);
			lastState=null;
			BoardPosition pos=GtpChannel.getPosition(resPar1);
			// Unlike genmove, the result is not checked for legality or placed on the board; it is
			// only kept for the following state or tree reads.
			lastState=new EngineMoveInfo(new BoardMove(color,pos));
		} else if (ccmd.equals(adapt.getEngineCommand(EngineAdaptation.ENGINE_CMD_READ_STATE))) {
			// A failure reply ('?') carries an error text, not the engine's state or tree.
			if (lastState!=null && res.getType()=='=')
				lastState.lastState=adapt.econf.parseState(res);
		} else if (ccmd.equals(adapt.getEngineCommand(EngineAdaptation.ENGINE_CMD_READ_TREE))) {
			if (lastState!=null && res.getType()=='=') {
				// Orders by visits, highest first, and then by packed position, highest first, so
				// two estimates with the same visits at different points both stay in the set.
				SortedSet<MoveEstimate> tree=new TreeSet<MoveEstimate>(new Comparator<MoveEstimate> () {
						@Override
						public int compare (MoveEstimate o1, MoveEstimate o2) {
							if (o1.visits<o2.visits) return 1;
							if (o1.visits>o2.visits) return -1;
							if (o1.pos.getPackedPosition()>o2.pos.getPackedPosition()) return -1;
							if (o1.pos.getPackedPosition()<o2.pos.getPackedPosition()) return 1;
							return 0;
						}
					}
				);

				for (int ct=0; ct<res.getDataLines(); ct++) {
					String ptxt=res.getDataParam(ct,0);
					if (ptxt!=null && ptxt.length()>0) {
						// Lines with a non-numeric visit count or win rate are silently skipped,
						// as are lines with fewer than three parameters.
						try {
							String visits=res.getDataParam(ct,1);
							String winrate=res.getDataParam(ct,2);
							if (visits!=null && winrate !=null) {
								BoardPosition pos=GtpChannel.getPosition(ptxt);
								tree.add (new MoveEstimate(pos,Integer.parseInt(visits),Float.parseFloat(winrate)));
							}
						} catch (NumberFormatException e) {
						}
					}
				}
				lastState.treeData=tree;
			}
		} else {
			if (currentListener!=null)
				currentListener.engineOther(res);
		}

		// The waiting move is reported once, when the last command of the sequence has answered,
		// and is then cleared so it is not reported again.
		if (sendSequence && lastState!=null) {
			computerPlay(lastState);
			lastState=null;
		}
	}

	protected void logInvalidMove(String resPar1) {
		getLogger().log(Level.WARNING, "Invalid move from engine ({0}), resigning.", resPar1);
	}

	protected void logIllegalMove(BoardPosition pos) {
		getLogger().log(Level.WARNING, "Illegal move from engine ({0}), resigning.", pos);
	}

}
