/*
 * Picks a renderer for each table cell by the exact runtime class of the cell value, using a
 * class-to-renderer map, and falls back to one default renderer. A DataWrapper value is unwrapped
 * before the chosen renderer sees it, but the lookup still uses the wrapper's class. If no entry
 * matches and no default renderer is set, the method returns null.
 */
import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

//---------------------------------------------------------------------------//
// RedirectTableCellRenderer
//---------------------------------------------------------------------------//
public class RedirectTableCellRenderer implements TableCellRenderer
{
    //-----------------------------------------------------------------------//
    // Data
    //-----------------------------------------------------------------------//
    TableCellRenderer  defaultRenderer_ = null;
    /**
     * Keys must match the value's Class exactly. A renderer registered for a superclass or
     * interface is not found for a subclass value.
     */
    HashMap map = new HashMap();

    //-----------------------------------------------------------------------//
    // Override Implementations
    //-----------------------------------------------------------------------//
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        // The renderer is chosen from the original value, but it receives the unwrapped one.
        Object unwrapped = value;
        // if DataWrapper, then we need to pass in the real value
        if(value instanceof DataWrapper)
             unwrapped = ((DataWrapper)value).getData();

        // A null value has no class to look up, so only the default renderer can apply.
        if (value != null) {
            // For a DataWrapper, the wrapper's class selects the renderer. For example, a wrapped
            // Integer with an entry only for Integer.class goes to the default renderer.
            TableCellRenderer renderer = (TableCellRenderer)map.get(value.getClass());

            if (renderer != null)
                return renderer.getTableCellRendererComponent(table, unwrapped, isSelected, hasFocus, row, column);
            else
                if (defaultRenderer_ != null)
                    return defaultRenderer_.getTableCellRendererComponent(table, unwrapped, isSelected, hasFocus, row, column);
                else
                    return null;
        } else
            if (defaultRenderer_ != null)
                return defaultRenderer_.getTableCellRendererComponent(table, unwrapped, isSelected, hasFocus, row, column);
            else
                return null;
    }

    public void setDefaultRenderer(TableCellRenderer r) {
        // Passing null clears the fallback, so unmatched cells then yield null.
        defaultRenderer_ = r;
    }

    public void addRendererForClass(Class type, TableCellRenderer renderer) {
        // Registering the same class again replaces its earlier renderer.
        map.put(type, renderer);
    }

    public void removeRendererForClass(Class type) {
        // After removal, values of that class fall back to the default renderer.
        map.remove(type);
    }
}
