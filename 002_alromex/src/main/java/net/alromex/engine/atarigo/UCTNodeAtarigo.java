/*
 * Supplies atari-go child generation in three stages and ranks root moves for reporting. Stage 0
 * adds forced positions and closes expansion when exactly one exists and no pass is being
 * answered; stage 1 adds interesting positions; stage 2 adds pattern moves for both values of cc
 * that pass isValidMove2Libs. Each stage reads candidates from board.positionWork after the
 * counting call fills it.
 */
package net.alromex.engine.atarigo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

import net.alromex.engine.mc.UCTBoard;
import net.alromex.sgf.BoardPosition;

public final class UCTNodeAtarigo extends UCTNode {
	
	public UCTNodeAtarigo(UCTBoard board ) {
		super(board);
	}
	
	public UCTNodeAtarigo(UCTNodeAtarigo parent, UCTBoard board, int p ) {
		super( parent, board, p);
	
	}
	
	protected int getMaxCreateGeneration() {
		return 3;
	}
	
	/**
	 * Base clase cannot create instances of itself...
	 */
	protected UCTNode createNode( UCTBoard board, int inx ) {
		return new UCTNodeAtarigo(this, board, inx );
	}
	

	
	protected void getNewChildtoExpand( int gen, UCTBoard b,  boolean passResponse ) {
		UCTBoardAtarigo board = (UCTBoardAtarigo) b;
		
		if( gen == 0 ) {
			int cnt = board.getExpandPositionForced();
			for( int ct=0; ct<cnt; ct++ ) {
				int inx = board.positionWork[ct];
				addChildToExpand( board, inx );
			}
			
			// A single forced reply becomes the only child, which the base class then returns
			// directly.
			allCreated = ( cnt == 1 && ! passResponse );
			
			return;
		} else if( gen == 1 ) {
			int cnt = board.getExpandPositionInteresting();
			for( int ct=0; ct<cnt; ct++ ) {
				int inx = board.positionWork[ct];
				addChildToExpand( board, inx );
			}
			
			return;
		} else if( gen == 2 ) {
			for( int cc=0; cc<2; cc++) {
				int cnt = board.getGoodPatternMove(cc);
			
				for( int ct=0; ct<cnt; ct++ ) {
					int inx = board.positionWork[ct];
					if( board.isValidMove2Libs(inx)) {
						addChildToExpand( board, inx );
					}
				}
			}
			
			return;
		}
	}
	
	/**
	 * Orders proven wins first, then non-losses, then by visits and win rate; distinct nodes never
	 * compare equal, so ties stay in the set. Returns up to count positions of children that are
	 * valid moves.
	 */
	public ArrayList<BoardPosition> getBest( UCTBoardAtarigo board, int count ) {
		TreeSet<UCTNode> p = new TreeSet<UCTNode>( new Comparator<UCTNode>() {

			public int compare(UCTNode o1, UCTNode o2) {
				if( o1 == o2 ) {
					return 0;
				} else {
					if( o1.isWin() && ! o2.isWin() ) {
						return -1;
					} else if( ! o1.isWin() && o2.isWin() ) {
						return 1;
					} else if( ! o1.isLoss() && o2.isLoss() ) {
						return -1;
					} else if( o1.isLoss() && ! o2.isLoss() ) {
						return 1;
					} else {
					
						if( o1.getVisits() > o2.getVisits() ) {
							return -1;
						} else if( o1.getVisits() < o2.getVisits() ) {
							return 1;
						} else {
							if( o1.getWinrate() > o2.getWinrate() ) {
								return -1;
							} else {
								return 1;
							}
						}
					}
				}
			
			}
	
			
		});
	
		if( child != null ) {
			for( int ct=0; ct<child.length; ct++ ) {
				UCTNode c = child[ct];
				
				if( c != null ) {
					if( board.isValidMove( c.pos ) ) {
						p.add(c);
					}
				}
			}
		}
		
		ArrayList<BoardPosition> bp = new ArrayList<BoardPosition>();
		
		for( UCTNode n : p )  {
			bp.add( n.getBoardPosition( board ) );
			
			if( bp.size() >= count ) {
				break;
			}
		}
		
		return bp;
	}
}
