package alromex.gui.preview;

import java.util.EventObject;

/**
 * Event of a game preview; the source is the preview component.
 */
public class PreviewEvent extends EventObject
{
    public PreviewEvent(Object source)
    {
        // A null source makes EventObject throw IllegalArgumentException.
        super(source);
    }
}
