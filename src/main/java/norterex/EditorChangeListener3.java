/*
 * Revalidates the owning form dialog on every editor change, so its validation state follows each
 * edit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditorChangeListener3 implements EditorListener
{
    final FormDialog owner;

    EditorChangeListener3( FormDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void editorChanged( @NotNull EditorEvent source )
    {
        owner.revalidate();
    }
}
