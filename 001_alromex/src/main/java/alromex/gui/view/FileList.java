package alromex.gui.view;

import net.alromex.sgf.Game;
import net.alromex.sgf.SGFFile;

/**
 * Target list of a bulk operation: files given by name, whose games are read when the operation
 * runs, or games already open, all the games of a collection or a single game.
 */
public class FileList
{
    private final String[] fileNames;
    private final Game[] games;

    public FileList(String[] fileNames)
    {
        this.fileNames = fileNames;
        // Exactly one of the two arrays is set; callers tell the kinds apart by the null.
        games = null;
    }

    public FileList(SGFFile file)
    {
        fileNames = null;
        // All games of the collection, as getGame() returns them.
        games = file.getGame();
    }

    public FileList(Game game)
    {
        fileNames = null;
        games = new Game[] { game };
    }

    /** Null unless the list was made from file names. */
    public String[] getFileNames()
    {
        return fileNames;
    }

    /** Null when the list was made from file names. */
    public Game[] getGames()
    {
        return games;
    }
}
