package alromex.gui.preview;

import java.util.EventListener;

/**
 * Listener of a game preview: the user asked for the popup menu of a previewed game, or
 * double-clicked it.
 */
public interface PreviewListener extends EventListener
{
    /**
     * evt.getSource() is the preview that raised the event.
     */
    void showPopupMenu(PreviewEvent evt);

    void doubleClick(PreviewEvent evt);
}
