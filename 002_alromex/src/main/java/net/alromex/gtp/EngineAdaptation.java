package net.alromex.gtp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.alromex.engine.EngineSessionListener;
import net.alromex.engine.EngineState;
import net.alromex.sgf.property.GameRule;

/** Engine adaptation for different engines.
 *
 */
public abstract class EngineAdaptation {

	/** Engine types */
	public enum EngineType {
		/** Uses GTP to communicate with the engine, executing it as an external process.*/
		GTP_PROCESS,
		/** Executes GTP expecting that the engine is upping a socket server with a GTP-interface. */
		GTP_SOCKET,
		/** Executes a go engine inside this process, interfacing with it directly. */
		IN_PROCESS
	};

	/** Number of engines supported */
	public static final int ENGINE_COUNT=8;


	/** Pachi engine (with nonstandard GTP commands) */
	public static final int ENGINE_PACHI=0;

	/** Pachi original engine. */
	public static final int ENGINE_PACHI_ORIG=1;

	/** Pachi engine without dynamic komi. */
	public static final int ENGINE_PACHI_NOKOMI=2;

	/** Pachi socket engine, which connects to an existing socket. */
	public static final int ENGINE_PACHI_SOCKET=3;


	/** Fuego engine */
	public static final int ENGINE_FUEGO=4;

	/** Gnugo engine */
	public static final int ENGINE_GNUGO=5;


	/** Hactar engine (java) */
	public static final int ENGINE_HACTAR=6;

	/** Darkf engine */
	public static final int ENGINE_DARKF=7;


	public static final String ENGINE_NAME_PACHI="pachi";
	public static final String ENGINE_NAME_PACHI_ORIG="pachiOrig";
	public static final String ENGINE_NAME_PACHI_NOKOMI="pachiNokomi";
	public static final String ENGINE_NAME_PACHI_SOCKET="pachiSocket";
	public static final String ENGINE_NAME_FUEGO="fuego";
	public static final String ENGINE_NAME_GNUGO="gnugo";
	public static final String ENGINE_NAME_HACTAR="hactar";
	public static final String ENGINE_NAME_DARKF="darkf";

	/** read state command */
	public static final int ENGINE_CMD_READ_STATE = 0;

	/** write state command */
	public static final int ENGINE_CMD_WRITE_STATE = 1;

	/** read tree command */
	public static final int ENGINE_CMD_READ_TREE = 2;

	/**
	 * Index into stdConf, or -1 when the adaptation was built from an explicit EngineConf.
	 */
	private final int engineNro;

	protected EngineConf econf;


	/** Possible static configuration for engines. Format parameters with engine. */
	public static class EngineConf {
		/** Type of engine (socket, process...) */
		final EngineType type;

		/** Name of engine (to be able to find it) */
		final String name;

		/** Command line parameters that are inserted as is into command line to start the
		 * engine. (Formatted with engine parameters) */
		final String [] commandLine;

		/** Static configuration rows, which are formatted and sent when the engine starts.
		Each row is a single string.
		 */
		final String [] config;

		/** GTP commands, which are stored to object and used to execute common commands.
		 *
		 * If some of these do not exist in list naming is just empty. */
		final String [] gtpCmd;

		/**
		 *
		 * @param engineType
		 * @param engineName
		 * @param cmdLineParams Command line parameter formatted with each engine.
		 * @param configParams
		 * @param gtpCmdNames Nonstandard GTP commands to be used.
		 * Command index listed in ENGINE_CMD_XXX
		 */
		public EngineConf(EngineType engineType, String engineName, String [] cmdLineParams, String [] configParams, String [] gtpCmdNames) {
			type=engineType;
			name=engineName;
			commandLine=cmdLineParams;
			config=configParams;
			gtpCmd=gtpCmdNames;
		}

		/**
		 *
		 * @param gameRule
		 * @return parameter format to be inserted into command line.
		 */
		public String formatRules(GameRule gameRule) {
			return gameRule.toString();
		}


		/**
		 * Format time given formatted to current engine.
		 */
		public Object formatTime(float time) {
			return time;
		}

		/**
		 * Parse engine state from engine in 'engine-state' command.
		 *
		 * Base class does nothing.
		 *
		 * @param res response to save engine state command.
		 * @return
		 */
		public EngineState parseState(GtpChannel.Response res) {
			return null;
		}

		/**
		 * Is engine state save available for this engine.
		 * Parsable state saving is considered default.
		 *
		 * @return
		 */
		public boolean isSaveEngineState() {
			// Index 0 is ENGINE_CMD_READ_STATE; an empty command name means the feature is
			// missing. The gtpCmd array must have at least three entries.
			return gtpCmd[EngineAdaptation.ENGINE_CMD_READ_STATE].length()>0;
		}

		/**
		 * Is getting the engine tree tree data available.
		 * @return
		 */
		public boolean isReadTree() {
			// Index 2 is ENGINE_CMD_READ_TREE.
			return gtpCmd[EngineAdaptation.ENGINE_CMD_READ_TREE].length()>0;
		}

		/**
		 * Get number of cores actually used (to be passed to engine).
		 *
		 * System dependant, determined at execution, not at engine start.
		 * @param coreTime move time available by core.
		 * @param targetMinTime targeted min. time to use by core.
		 * @return
		 */
		protected int getUsedCores(float coreTime, float targetMinTime) {
			// At most 8 cores, and never more than the machine offers. Example: coreTime 12 and
			// targetMinTime 5 give 12/5 = 2.4, truncated to 2, plus one = 3 cores on a machine
			// with 8 or more processors.
			int proc=Math.min(8,Runtime.getRuntime().availableProcessors());
			return Math.min(proc,(int) (coreTime/targetMinTime)+1);
		}

		/** Set engine state after load command.
		 *
		 * @param listener
		 * @param cc
		 * @param state
		 */
		public void restoreEngineState(EngineSessionListener listener, GtpChannel cc, EngineState state) {
		}
	}

	public static class EnginePachi extends EngineConf {
		public EnginePachi(EngineType engineType, String engineName, String [] cmdLineParams, String [] configParams, String [] gtpCmdNames) {
			super(engineType, engineName, cmdLineParams, configParams, gtpCmdNames);
		}

		@Override
		public String formatRules(GameRule gameRule) {
			// Rule number 4 is passed to this engine by the name new_zealand; every other rule
			// uses the rule's own string form.
			if (gameRule.getRuleNro()==4)
				return "new_zealand";
			return gameRule.toString();
		}

		/** Parse dynamic komi from the read state response */
		@Override
		public EngineState parseState(GtpChannel.Response res) {
			EngineState state=new EngineState();
			// Only the first parameter of the response is stored, under the key Dynkomi, which
			// restoreEngineState reads back.
			state.put("Dynkomi", res.getDataParam(0,0));
			return state;
		}

		/** Set dynamic komi with the write state command */
		@Override
		public void restoreEngineState(EngineSessionListener listener, GtpChannel cc, EngineState state) {
			String dkomi=state.get("Dynkomi");
			// Nothing is sent when no Dynkomi value was saved or when it is empty.
			if (dkomi!=null&&dkomi.length()>0)
				cc.sendAsyncronous(false,listener,gtpCmd[EngineAdaptation.ENGINE_CMD_WRITE_STATE],dkomi);
		}



	}

	public static class EngineDarkf extends EngineConf {
		public EngineDarkf(EngineType engineType, String engineName, String [] cmdLineParams, String [] configParams, String [] gtpCmdNames) {
			super(engineType, engineName, cmdLineParams, configParams, gtpCmdNames);
		}

		@Override
		public String formatRules(GameRule gameRule) {
			// This engine only accepts jp or cn: rule number 3 maps to jp and all other rules map
			// to cn.
			if (gameRule.getRuleNro()==3)
				return "jp";
			return "cn";
		}

		@Override
		protected int getUsedCores(float coreTime, float targetMinTime) {
			return 1; //darkf does not use multithreading
		}
	}

	/**
	 * The order of these entries must match the ENGINE_XXX indexes, since the constructor takes
	 * stdConf[nro]. Format placeholders are %1 time, %2 cores, %3 rules and %4 debug output, as
	 * set in formatParameters. Each gtpCmd array is indexed by ENGINE_CMD_XXX.
	 */
	static EngineConf [] stdConf = {
		new EnginePachi(EngineType.GTP_PROCESS,ENGINE_NAME_PACHI,
			new String [] {
				"-t","%1$f",
				"dynkomi=human,threads=%2$d,val_scale=0.05,max_tree_size=6144,pondering=0,policy=ucb1amaf:explore_p=0.4 ",
				},
			new String [] {"kgs-rules %3$s\n"},
			new String [] {"hactar_readstate","hactar_setstate","hactar_treedata"}
		),
		new EnginePachi(EngineType.GTP_PROCESS,ENGINE_NAME_PACHI_ORIG,
			new String [] {
				"-t","%1$f",
				"threads=%2$d,max_tree_size=6144,pondering=0",
				},
			new String [] {"kgs-rules %3$s\n"},
			new String [] {"","",""}
		),
		new EnginePachi(EngineType.GTP_PROCESS,ENGINE_NAME_PACHI_NOKOMI,
			new String [] {
				"-t","%1$f",
				"threads=%2$d,val_scale=0.05,max_tree_size=6144,pondering=0,policy=ucb1amaf:explore_p=0.4 ",
				},
			new String [] {"kgs-rules %3$s\n"},
			new String [] {"hactar_readstate","hactar_setstate","hactar_treedata"}
		),
		new EnginePachi(EngineType.GTP_SOCKET,ENGINE_NAME_PACHI_SOCKET,
			new String [] {
				"-L","%4$s","-t","%1$f",
				"dynkomi=human,threads=%2$d,val_scale=0.05,max_tree_size=6144,pondering=0,policy=ucb1amaf:explore_p=0.4 ",
				},
			new String [] {"kgs-rules %3$s\n"},
			new String [] {"hactar_readstate","hactar_setstate","hactar_treedata"}
		),

		new EngineConf(EngineType.GTP_PROCESS,ENGINE_NAME_FUEGO,
			new String [] {
				"--nobook",
				},
			new String [] {"go_param timelimit %1$f\n"},
			new String [] {"uct_read_state","uct_engine_state",""}
			),
		new EngineConf(EngineType.GTP_PROCESS,ENGINE_NAME_GNUGO,
			new String [] {
				"--mode","gtp",
				},
			new String [] {""},
			new String [] {"","",""}
			),
		new EngineConf(EngineType.IN_PROCESS,ENGINE_NAME_HACTAR,
			new String [] {""},
			new String [] {""},
			new String [] {"","",""}
			),
		new EngineDarkf(EngineType.GTP_PROCESS,ENGINE_NAME_DARKF,
			new String [] {
				"--time_limit", "%1$f",
				"--rule", "%3$s",
				},
			new String [] {""},
			new String [] {"","",""}
			),
	};

	/**
	 * Get path where engine is placed.
	 *
	 * @return path
	 */
	protected abstract String getEnginePath(String instanceId);

	/**
	 * Get engine host:port for socket engine type.
	 */
	protected abstract String getEngineSocket();


	public EngineAdaptation(int nro) {
		engineNro=nro;
		// An nro outside 0 to ENGINE_COUNT-1 throws ArrayIndexOutOfBoundsException.
		econf=stdConf[nro];
	}

	public EngineAdaptation(EngineConf conf) {
		engineNro=-1;
		econf=conf;
	}

	public EngineType getType() {
		return econf.type;
	}

	public String getName() {
		return econf.name;
	}

	/**
	 * Get engine index as in ENGINE_XXX.
	 *
	 * @return Returns -1 if was not created from engine index, but from experiment setup.
	 */
	public int getIndex() {
		return engineNro;
	}

	/**
	 *
	 * @return configuration for the engine. Never null.
	 */
	public EngineConf getConfig() {
		return econf;
	}

	/** Cores and time used for engine. Default implementation initializes these fields used
	 * when formatting the command line parameters. */
	protected float time=1.0f;
	protected int cores=1;
	protected GameRule rule=GameRule.RULE_DEFAULT;
	protected String debugOutput;

	/**
	 * Set cores and time per core for the given move time limit.
	 *
	 * @param tlimit time limit in seconds
	 */
	protected void setMoveComputationlimit(float tlimit) {
		cores=econf.getUsedCores(tlimit,5.0f);
		// The time is split across the cores, plus 0.2 seconds. Example: a limit of 12 seconds
		// gives 3 cores, so time is 12/3 + 0.2 = 4.2.
		time=tlimit/cores+0.2f;
	}

	/**
	 * Send message to GTP channel and register it to be sent out when a channel is set on.
	 * @param gc
	 * @param cc
	 * @throws IOException
	 */
	public void sendConfigString(GtpChannel gc, String cc) throws IOException {
		// Uses the platform default charset.
		ByteArrayInputStream bs=new ByteArrayInputStream(cc.getBytes());
		gc.sendAsyncronous(null,bs);
	}


	/**
	 * Send config file contents to GTP channel and register it to be sent out when a channel is set on.
	 * @param gc
	 * @param f config file
	 * @throws IOException
	 */
	public void sendConfigFile(GtpChannel gc, File f) throws IOException {
		Logger.getLogger(getClass().getName()).log(Level.FINE, "Using config {0}", f.getName());
		InputStream bconf = new FileInputStream(f);
		try {
			gc.sendAsyncronous(null,bconf);
		} finally {
			// The stream is closed in all cases, even when sending fails.
			bconf.close();
		}
	}

	/**
	 * Send current config to GTP channel.
	 *
	 * @param gc
	 * @throws java.io.IOException
	 */
	public void configureEngine(GtpChannel gc) throws IOException {
		// Only the first config row is formatted and sent; later rows are ignored.
		String conf=econf.config[0];
		String cc=formatParameters(conf);
		Logger.getLogger(getClass().getName()).log(Level.FINE, "GTP config: {0}", cc);
		sendConfigString(gc, cc);
	}

	/**
	 * Retrieve symbolic name of engine command
	 * @param inx ENGINE_CMD_XXX
	 */
	public String getEngineCommand(int inx) {
		return econf.gtpCmd[inx];
	}

	/** Send symbolic engine command */
	public GtpChannel.Command sendEngineCommand(boolean sequence, EngineSessionListener listener, GtpChannel gc, int inx, String... args) {
		return gc.sendAsyncronous(sequence, listener, getEngineCommand(inx),args);
	}

	/** Send symbolic engine command without parameters.*/
	public GtpChannel.Command sendEngineCommand(boolean sequence, EngineSessionListener listener, GtpChannel gc, int inx) {
		return gc.sendAsyncronous(sequence, listener, getEngineCommand(inx));
	}


	/** Gather start parameters and clean them to correct format (replacing wildcards of comp. speed parameter). */
	private void addStartParameters(Collection<String> pars) {
		for (String cl:econf.commandLine) {
			String par=formatParameters(cl);
			pars.add (par);
		}
	}


	/**
	 * Get the parameters to be used for executing this configuration.
	 *
	 * @return command line, engine path first
	 */

	public String [] getCommandLine(String instanceId) {
		ArrayList<String> pars=new ArrayList<String>();
		pars.add(getEnginePath(instanceId));
		addStartParameters(pars);
		return pars.toArray(new String [pars.size()]);
	}

	private String mergeArray(String [] cmd) {
		StringBuilder sb=new StringBuilder();
		for (String c:cmd) sb.append(c).append(" ");
		return sb.toString();
	}

	protected String formatParameters(String conf) {
		Object [] args={econf.formatTime(time),cores,econf.formatRules(rule),
		debugOutput!=null?debugOutput:"-"};
		return String.format(conf, args);
	}

	/**
	 * Create a runner that executes this GTP runner. Base class starts a process.
	 *
	 * @return
	 */
	public GtpRunner createRunner(Writer debugOut, String debugString, String instanceId) throws IOException {
		// Stored before the command line is built so that %4$s in the parameters uses this value.
		this.debugOutput=debugString;
		EngineType type = getType();

		if (debugOut!=null)
			debugOut.write("Start of debug\n");

		switch (type) {
			case GTP_PROCESS: {
				GtpProcessRunner runner=new GtpProcessRunner(debugOut,debugString!=null?new File(debugString):null);
				String [] cmdLine=getCommandLine(instanceId);
				Logger.getLogger(getClass().getName()).log(Level.FINE,"Config: {0}", mergeArray(cmdLine));
				runner.startRunner(cmdLine);
				return runner;
			}
			case GTP_SOCKET: {
				GtpSocketRunner runner=new GtpSocketRunner();
				String hostAddr=getEngineSocket();
				// The socket value must have the form host:port; without a colon, substring
				// throws. The port must be numeric.
				int hend=hostAddr.indexOf(":");
				String host=hostAddr.substring(0,hend);
				int port=Integer.parseInt(hostAddr.substring(hend+1));
				ArrayList<String> parl=new ArrayList<String>();
				addStartParameters(parl);
				StringBuilder sb=new StringBuilder();
				for (String p:parl)
					sb.append(p).append("\t");
				Logger.getLogger(getClass().getName()).log(Level.FINE,"Config: {0}", sb.toString());
				runner.startRunner(host,port, sb.toString());
				return runner;
			}
		}
		// Returned for IN_PROCESS, which this method does not start.
		return null;
	}








}
