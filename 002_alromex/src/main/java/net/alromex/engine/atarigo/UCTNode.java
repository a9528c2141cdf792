/*
 * A Monte Carlo search-tree node that combines UCT selection with RAVE (all-moves-as-first)
 * statistics. Each node records the move at pos, the color that played it, visit and win counts,
 * optional proven win/loss flags, and per-point RAVE arrays. Children are created lazily: first in
 * generations supplied by the subclass hooks, then by RAVE preference or a randomized scan.
 * Descent goes through UCTSelectChildtoExpand or UCTSelectPassOnlytoExpand, executeMove replays
 * the node's move on the board, and update walks from a leaf to the root, marking proven results
 * and adjusting ancestor win counts.
 */
package net.alromex.engine.atarigo;

import net.alromex.engine.board.GroupBoard;
import net.alromex.engine.mc.UCTBoard;
import net.alromex.engine.mc.UCTResult;
import net.alromex.sgf.BoardPosition;
import net.alromex.sgf.SGFUtil;

public abstract class UCTNode {

	
	/**
	 * Taken from board.getTestVal(); when positive, selection at depth 0 uses a fixed exploration
	 * constant of 2.
	 */
	final int raveMod;

	/**
	 * doInitialSimulation reports true for a childless node until it has this many visits; it also
	 * divides the exploration term given to points that have no child yet.
	 */
	static final int INITIAL_VISITS = 1;
	static final int INITIAL_CHILD_SIZE = 10;
	
	/**
	 * Board index of the move leading here: -1 at the root, positive otherwise, as the constructor
	 * asserts.
	 */
	public final short pos;
	/**
	 * Board move count when the node was created; executeMove asserts the board is at this count.
	 */
	public final short initialMoves;
	public final byte color;
	
	
	public final UCTNode parent;
	
	protected int wins = 0;
	protected int visits = 0;
	protected float winRate;
	protected float sqrtVisits;
	/**
	 * Number of children proven lost, incremented by a child's updateThis; when it reaches
	 * childCount and allCreated is set, this node can become a proven win.
	 */
	protected short lossCount;

	/**
	 * Proven-outcome flags, set only when board.doWinLossOpt() returns true; once either is set,
	 * updateThis stops propagating further up.
	 */
	protected boolean loss;
	protected boolean win;
	
	/**
	 * Indexed by board point, true for moves not yet turned into children; index 1 is pass and
	 * index 0 is never expanded.
	 */
	private boolean validChildToAdd[];
	
	protected boolean allCreated;
	
	/**
	 * Next generation index passed to getNewChildtoExpand; at getMaxCreateGeneration the node
	 * switches to RAVE and random creation.
	 */
	protected short createGen = 0;
	
	/**
	 * Filled from index 0; childUsed counts children already handed out by getNewChild in creation
	 * order.
	 */
	protected UCTNode child[];
	protected short childCount=0;
	protected short childUsed=0;
	
	/**
	 * Statistics for points played later by the children's side, allocated on the first update
	 * that arrives from a child.
	 */
	protected float raveWins[];
	protected int raveVisits[];
	

	
	protected abstract UCTNode createNode( UCTBoard board, int inx );
	protected abstract void getNewChildtoExpand( int gen, UCTBoard board, boolean passResponse );
	
	protected abstract int getMaxCreateGeneration();
	
	/**
	 * Root node constructor
	 * 
	 * @param board
	 */
	public UCTNode(UCTBoard board) {
		parent = null;
		initialMoves = (short)board.moves;
		pos = -1;
		color = (byte)board.opponentToPlay;
		raveMod = board.getTestVal();
	}

	/**
	 * Node constructor for a particular move.
	 * @param par Parent node
	 * @param board current board state
	 * @param position proposed move
	 */
	public UCTNode(UCTNode par, UCTBoard board, int position) {
		assert position > 0 ;
		parent = par;
		initialMoves = (short)board.moves;
		pos = (short) position;
		color = (byte)board.nextToPlay;
		raveMod = board.getTestVal();
		assert color != par.color ;
	}
	
	
	public int getVisits() {
		return visits;
	}

	public double getWinrate() {
		return winRate;
	}
	
	public boolean isWin() {
		return  win;
	}
	
	public boolean isLoss() {
		return loss;
	}
	
	public int getWins() {
		return wins;
	}

	public int getChildCount() {
		return childCount;
	}
	
	public BoardPosition getBoardPosition( GroupBoard b ) {
		return b.getBoardPosition(pos);
	}
	
	public boolean doInitialSimulation() {
		return child == null && visits < INITIAL_VISITS ;
	}
	
	/**
	 * Only the first call reads the legal-move mask and allocates children, so the mask reflects
	 * the position on the first visit.
	 */
	public synchronized void createChild( UCTBoard b ) {
		if( validChildToAdd == null ) {
			validChildToAdd = b.getPossibleMoves();
			child = new UCTNode[INITIAL_CHILD_SIZE];
		}
	}
	
	
	public void allowPass() {
		// Requires createChild to have run, since the mask is created there.
		validChildToAdd[1] = true;
	}
	
	
	private synchronized boolean forcedContinuation() {
		return allCreated && childCount == 1;
	}

	private synchronized void incrementLossCount() {
		lossCount++;
	}
	
	public boolean executeMove( UCTBoard board, UCTResult result ) {
		assert ( board.moves == initialMoves ) : "board sync "+board.moves+" "+initialMoves;
		
		// The flag is false only when the parent has exactly one child and allCreated is set,
		// meaning this move was its only forced continuation.
		int res = board.makeGoalMove( pos, parent.childCount > 1 || ! parent.forcedContinuation() );
		
		// A non-zero result means the game ended on this move; it is recorded in result and true
		// is returned.
		if( res != 0 ) {
			result.setWinner( res, board );
			return true;
		
		}
		
		return false;
	}
	
	
	/**
	 * Simple selection of best node by win percent for UCT result selection
	 * @param board
	 * @return best selected child
	 */
	public final UCTNode getBestChild( UCTBoard board ) {
		
		
		// Score is visits*(winRate+0.1), e.g. 100 visits at 0.5 gives 60 and beats 80 visits at
		// 0.6 (56). Without doPlayBest a random amount up to this node's visits is added. A
		// proven-lost child qualifies only if this node is won, and when this node is won the
		// child must be legal; otherwise the first non-null child is kept.
		UCTNode best_child = null;		
		double best_value = -1;
		
		for( int ct=0; ct<child.length; ct++ ) {
			UCTNode c = child[ct];
			if( c != null ) {
				if( c.win && board.doPlayBest() ) {
					return c;
				} else {
				
					// bonus for more simulations - more certainty
					double value = c.visits * (c.winRate +0.1);
					
					if( ! board.doPlayBest() ) {
						double add = board.rand.nextDouble() * visits;
						
						value += add;
					}
					
					if( best_child == null ) {
						best_child = c;
					}
					
					// if not loss
					
					if( ! ( c.loss && ! win ) && ( !( win ) || board.isLegalMove( c.pos )) &&  value > best_value ) { 
						best_child = c;
						best_value = value;
					}
				}
			}
		}
		
		return best_child;
		
	}
	
	
	public final synchronized boolean isClearBest( UCTBoard board ) {
		double best_value = 0.0;
		double second_value = 0.0;
		
		for( int ct=0; ct<child.length; ct++ ) {
			UCTNode c = child[ct];
			if( c != null ) {
				
				
				
				if( c.win && board.doPlayBest() ) {
					return true;
				}
				// bonus for more simulations - more certainty
				double value = c.visits * (c.winRate +0.2);
				
			
				// if not loss
				
				if( ! ( c.loss && ! win ) && ( !( win ) || board.isLegalMove( c.pos )) ) { 
					if( value > best_value ) {
						second_value = best_value;
						best_value = value;
					} else if( value > second_value ) {
						second_value = value;
					}
					
				}
			}
		}
		
		// Example: a best value of 5000 gives a bound of 100, so the runner-up must score under
		// 80.
		return second_value + 20 < best_value * 0.02;
		
	}
	
	
	/**
	 * Walks every second history entry after initialMoves, which are moves by the side that plays
	 * this node's children. A win adds .55 plus the remaining fraction, capped at 1: with
	 * initialMoves 10 and moves 30, ct 11 gives 1.5, capped to 1, while ct 29 gives 0.6.
	 */
	private void updateRave( int moves, short history[], boolean cwin ) {
		assert pos <= 0 || pos == history[initialMoves];
		
		if( cwin ) {
			double scale = moves - initialMoves;
			for( int ct=initialMoves+1; ct<moves; ct+=2 ) {
				int rpos = history[ct];
				raveVisits[rpos]++;
				double add = .55 + ( moves-ct ) / scale;
				// increase weight of beginning moves...
				if( add > 1 ) {
					add = 1;
				}
				raveWins[rpos] += add;
			}
		} else {
			for( int ct=initialMoves+1; ct<moves; ct+=2 ) {
				int rpos = history[ct];
				raveVisits[rpos]++;
			}
		}
	}
	
	/**
	 * Copies whatever data is possible from parent
	 * 
	 * @param board
	 */
	private void initRave( UCTBoard board ) {
		// Seeds from the grandparent, where the same side moves, only for points still valid here;
		// visits are capped at 3 while keeping the ratio, e.g. 10 visits and 7 wins become 3
		// visits and 2.1 wins.
		raveWins = new float[board.getArraySize()];
		raveVisits = new int[board.getArraySize()];
		if( parent != null && parent.parent != null ) {
			UCTNode p = parent.parent;
			if( p.raveWins != null ) {
				for( int ct=0; ct<raveVisits.length; ct++ ) {
					if( validChildToAdd[ct] ) {
						int v = p.raveVisits[ct];
						if( v > 0 ) {
							int k = ( v > 3 ? 3 : v );
							raveWins[ct] = k * p.raveWins[ct] / v;
							raveVisits[ct] = k;
						}
					}
				}
			}
		}
	}
	
	/**
	 * cnode is the child the update came from and childWinAdjust its correction; the return value
	 * becomes the parent's correction.
	 */
	private synchronized int updateThis( UCTBoard board, UCTResult res, UCTNode cnode, int childWinAdjust ) {
		assert res.getWinner() > 0;
		assert res.getMoves() >= initialMoves;
		assert lossCount <= childCount;
		
		boolean w = res.getWinner() == color;
		
		int lastDecision[] = res.getLastDecision();
		
		if( win || loss ) {
			res.setPropagateUp( false );
			
			return 0;
		} else {
			visits++;
			
			if( w ) {
				
				wins++;
				// The opponent's last decision came before this node, so the opponent passed out
				// the rest of the game.
				if( lastDecision[SGFUtil.getAlternateColor( color ) ] < initialMoves ) { // loss by opponent PASS !!!
					win = board.doWinLossOpt(); //WL OPT
				} else if( cnode != null ) {
					if( cnode.loss ) {
						if( allCreated && lossCount == childCount ) { // loss
							win = board.doWinLossOpt(); //WL OPT
						}
						
					}
				}
			} else {
				// This side made no decision after this node, or the child is a proven win for the
				// opponent.
				if( lastDecision[color] <= initialMoves || ( cnode != null && cnode.win ) ) { 
					loss = board.doWinLossOpt(); //WL OPT
					if( loss && parent != null ) {
						parent.incrementLossCount();
					}
				}
			}
			
			assert wins + childWinAdjust >= 0 : "underflow "+wins+" "+visits+" "+childWinAdjust;
			assert wins + childWinAdjust <= visits : "overflow "+wins+" "+visits+" "+childWinAdjust;
			
			// Applies the child's correction so proven child results count fully in this node's
			// wins.
			wins += childWinAdjust;
			
			if( ! loss && ! win ) {
				winRate = (float)wins / visits;
				sqrtVisits = (float) Math.sqrt( visits );
				
				if( cnode != null ) {
					if( raveWins == null ) {
						initRave(board);
					}
					// The arrays hold moves of the children's side, so their win is the negation
					// of w.
					updateRave( board.moves, board.getHistory(), ! w );
				}
			}
			
			if( parent == null || ( childWinAdjust == 0 && ! win && ! loss ) ) {
				return 0;
			} else {
				// Example: a newly won node with 10 visits and 7 wins passes -3, removing the 3
				// playouts the parent had counted as its own wins through this node; a newly lost
				// node passes +wins.
				if( win ) {
					childWinAdjust +=( visits - wins );
				} else if( loss ) {
					childWinAdjust += ( - wins );
				}
				return -childWinAdjust;
			}
		}	
	}
			
	/**
	 * Each step hands the node just updated and its returned correction to the parent, and the
	 * loop ends at the root or when updateThis clears propagation.
	 */
	public void update( UCTBoard board, UCTResult res ) {
		
		int adjust = 0;
		res.setPropagateUp( true );
		UCTNode pchild = null;
		
		for( UCTNode node=this; node != null && res.isPropagateUp(); node = node.parent ) {
			adjust = node.updateThis(board, res, pchild, adjust);
			pchild = node;
		}
	}

	
	public void addChildToExpand( UCTBoard board, int inx ) {
		// Already-created points are ignored, so overlapping generations cannot add duplicates.
		if( inx == 0 || ! validChildToAdd[inx] ) {
			return;
		} else {
			UCTNode n = createNode( board, inx );
			validChildToAdd[n.pos] = false;
			// Doubles when only one free slot remains, e.g. 10 to 20 once childCount reaches 9.
			if( childCount >= child.length-1 ) {
				UCTNode tmp[] = child;
				child = new UCTNode[child.length*2];
				System.arraycopy(tmp, 0, child, 0, tmp.length );
			}
			child[childCount++] = n;
		}
	}
	
	private int getBestRave( UCTBoard board ) {
		if( raveWins == null  ) {
			return 0;
		} else {
			int best = 0;
			float rave_best = -1;
			for( int ct=0; ct<validChildToAdd.length; ct++ ) {
				if( validChildToAdd[ct] && raveVisits[ct] > 0 ) {
					// Ranks by raw RAVE win total plus a random 0–3; a result of 0 means no
					// candidate, which addChildToExpand ignores.
					float rwins = raveWins[ct] + board.rand.nextInt(4);
					if( rwins > rave_best ) {
						best = ct;
						rave_best = rwins;
					}
				}
			}
			
			return best;
		}
	
	}
	
	private void getNewChildRandom( UCTBoard board ) {
		if( raveWins != null ) {
			int best = getBestRave( board );
			addChildToExpand( board, best );
			if( childUsed < childCount ) {
				return;
			}
		}
		
		
		// Scans from a random start and wraps, stopping once more than 4 created children are
		// unused.
		int spos = board.rand.nextInt( validChildToAdd.length );
		
		for( int ct=spos; ct<validChildToAdd.length; ct++ ) {
			if( validChildToAdd[ct] ) {
				addChildToExpand(board, ct);
				if( childUsed + 4 < childCount ) {
					return;
				}
			}
		}
		
		for( int ct=0; ct<spos; ct++ ) {
			if( validChildToAdd[ct] ) {
				addChildToExpand(board, ct);
				if( childUsed + 4 < childCount ) {
					return;
				}
			}
		}
		
		if( childUsed == childCount ) {
			//This code is wrong. Just because the current nodes exhaust
			// the possibilities, nodes may have been prematurely cut.
			// too rare to bother with...
			
			allCreated = true;
		}
	}
	
	
	private UCTNode getNewChild( UCTBoard board, boolean passResponse ) {
		// Each pass either hands out a child, reports exhaustion, runs one generation, or runs the
		// random step, which adds children or sets allCreated.
		while( true ) {
			if( childUsed < childCount ) {
				return child[childUsed++];
			} else if( allCreated ) {
				return null;
			} else 
				 if( createGen >= getMaxCreateGeneration() ) {
				getNewChildRandom( board );
			} else {
				getNewChildtoExpand( createGen, board, passResponse );
				createGen++;
			}
		}
	}
	
	private UCTNode losingMove( UCTBoard board ) {
		UCTNode res = null;
		double best_uct = -1;
		
		for( int ct=0; ct<child.length; ct++ ) {
			UCTNode c = child[ct];
			// Used when this node is proven won: picks the visited child with the highest win rate
			// that is still a valid move.
			if( c != null && c.visits > 0 && board.isValidMove( c.pos )) {
				double uctvalue = c.winRate;
				if( uctvalue > best_uct ) {
					best_uct = uctvalue;
					res = c;
				}
			}
		}
		
		return res;
	}
	
	public final synchronized UCTNode UCTSelectPassOnlytoExpand( UCTBoard board, int depth ) {
		
		createChild( board );
		// Pass was already handed out, so it is returned again.
		if( allCreated ) {
			assert childUsed < 2;
			if( childUsed > 0 ) {
				return child[0];
			}
		}
		
		allCreated = true;
	
		allowPass();
		addChildToExpand( board, 1 );
		
		return getNewChild( board, false );
	}
	
	
	
	public final synchronized UCTNode UCTSelectChildtoExpand( UCTBoard board, int depth, boolean passResponse ) {
		assert board.opponentToPlay == color : board.opponentToPlay+" "+color +" "+depth;
		
		createChild( board );
		
		// A single forced child is returned without scoring.
		if( allCreated && childUsed == 1 && childCount == 1 ) {
			return child[0];
		}
		
		// Unused children are handed out first, unless at least 4 exist, all are used, and not
		// every playout here was won.
		if( wins != visits && childCount >= 4 && childUsed >= childCount ) {
			
		} else {
			UCTNode newNode;
		
			newNode = getNewChild( board, passResponse );
				
			if( newNode != null ) {
				return newNode;
			}
		}
		
		if( win ) {
			return losingMove( board );
		}
		
		
		
		// m[0] is the exploration constant, m[1] and m[2] shape the RAVE weighting.
		double m[] = board.getHMult();
		
		//exploration
		float uctK = (float) m[0];
		float raveK1 = (float) m[1];
		float raveK2 = (float) m[2];
		
		//playout spacing.. rave can mislead
		if( raveMod > 0 && depth == 0 ) {
			uctK = 2;
		}
		
		UCTNode res = null;
		double best_uct = -1;
		
		// Computed once as uctK*sqrt(ln visits); each child divides it by its own sqrtVisits.
		double parentVisitPrecom = uctK * Math.sqrt( Math.log( visits ) );
		
		float raveW[] = raveWins;
		int   raveV[] = raveVisits;
		
		int raveBest = -1;
		
		
		
		// Scores uncreated points as if they had INITIAL_VISITS visits plus their RAVE mean; the
		// best becomes raveBest for UCTSelectFinal.
		for( int ct=0; ct<validChildToAdd.length; ct++ ) {
			if( validChildToAdd[ct] ) {
				//Small random to break ties, should be enough
				double uct = board.rand.nextInt( 8 ) / 2048.0;
				uct += parentVisitPrecom / ( INITIAL_VISITS );
				if( raveWins != null && raveVisits[ct] > 0 ) {
					uct += (double)raveW[ct] / raveV[ct];
				}
				if( uct > best_uct ) {
					best_uct = uct;
					raveBest = ct;
				}
			}
		}
		
		int visitLimit = Integer.MAX_VALUE;
		
		// At the root, children at or above the second-highest visits plus 10 are skipped: with
		// 500 and 120, the limit is 130 and the 500-visit child is excluded.
		if( depth == 0 ) {
			int bestVisits = 0;
			int secondVisits = 0;
			
			for( int ct=0; ct<child.length; ct++ ) {
				UCTNode c = child[ct];
				
				if( c != null ) {
					if( c.win ) {
						return c;
					}
					
					if( ! c.loss ) {
					
						int v = c.visits;
						
						if( bestVisits < v ) {
							secondVisits = bestVisits;
							bestVisits = v;
						} else if( secondVisits < v ) {
							secondVisits = v;
						}
					}
				}
			}
			
			visitLimit = secondVisits + 10;
		}
		
		for( int ct=0; ct<child.length; ct++ ) {
			UCTNode c = child[ct];
			if( c != null ) {
				if( c.win ) {
					return c;
				} else if( ! c.loss && c.visits < visitLimit ) {
					double cvisits = c.visits;
					
					double uctvalue = c.winRate;
					
					int rvisit = (raveV != null) ? raveV[c.pos] : 0;
					double rval = (rvisit > 0) ? ((double)raveW[c.pos]) / rvisit : 0;
					
					if( cvisits == 0.0 ) {
						uctvalue = rval;
					} else {
						if( rvisit > 0 ) {
							rvisit *= raveK2;
							// Example: rvisit 50 after scaling, cvisits 50, raveK1 1000 gives
							// 50/(50+50+2.5), about 0.49.
							double beta = 
									rvisit /
									( rvisit + cvisits + cvisits * rvisit / raveK1 );
							uctvalue = beta * rval + (1.0 - beta) * uctvalue;
						}
					}
					
					//Small random to break ties, should be enough
					
					uctvalue += board.rand.nextInt( 8 ) / 2048.0;
					
					uctvalue += parentVisitPrecom / c.sqrtVisits;
					
					if( uctvalue > best_uct ) {
						best_uct = uctvalue;
						res = c;
					}
				}
			}
		}
		
		if( res != null ) {
			return res;
		}
		
		// Reached when every child is lost or over the visit limit.
		return UCTSelectFinal( board, raveBest );
	}
	
	private UCTNode UCTSelectFinal( UCTBoard board, int fpos ) {
		if( fpos > 0 ) {
			addChildToExpand(board, fpos );
		}
		
		// Creates the best RAVE candidate, takes the next unused child, otherwise the first child
		// not proven lost.
		UCTNode res = getNewChild( board, false );
		
		if( res != null ) {
			return res;
		}
		
		for( int ct=0; ct<child.length; ct++ ) {
			UCTNode c = child[ct];
			if( c != null ) {
				if( ! c.isLoss() ) {
					return c;
				}
			}
		}
		
		return null;
		
	}
	
	
	public void printRave( UCTBoard board ) {
		if( raveWins == null ) {
			return;
		}
		
		System.err.printf( "Rave\n" );
		for( int cy=0; cy<board.getYSize(); cy++ ) {
			for( int cx=0; cx<board.getXSize(); cx++ ) {
				int inx = board.getIndex(cx, cy );
				float w = raveWins[inx];
				int v = raveVisits[inx];
				if( v > 0 ) {
					// Each cell shows the stone color, RAVE visits and win percentage.
					System.err.printf( "(%d)%7d %3d|", board.getMoveColor( cx, cy ), v, (int)(w*100/v) );
				} else {
					System.err.printf( "(%d)           |", board.getMoveColor( cx, cy ) );
				}
			}
			System.err.printf( "\n" );
		}
		System.err.printf( "\n" );
	}
	
	
}
