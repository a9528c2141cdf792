/*
 * Holds clipboard data as values keyed by flavor and answers the Transferable queries from that
 * map, listing flavors in the order they were first added.
 */
package alromex.export;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.LinkedHashMap;

/**
 * Clipboard content in several flavors, in the order added; filled by
 * MediaContext.addClipboardData.
 */
public class Selection implements Transferable
{
	private final LinkedHashMap<DataFlavor, Object> data = new LinkedHashMap<>();

	public void addFlavor(DataFlavor flavor, Object value)
	{
		// Adding a flavor again replaces its value but keeps its first place in the list.
		data.put(flavor, value);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return data.keySet().toArray(new DataFlavor[0]);
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return data.containsKey(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		// A flavor added with a null value counts as supported and returns null.
		if (!data.containsKey(flavor)) throw new UnsupportedFlavorException(flavor);
		return data.get(flavor);
	}
}
