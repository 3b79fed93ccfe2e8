/*
 * Adds no behaviour of its own; the type only lets Start pick menu buttons out of the menu's
 * children.
 */
package mellelix.ir.smartwebview;

import android.content.Context;

import com.getbase.floatingactionbutton.FloatingActionButton;

// a button of the floating action menu
public class MenuButton extends FloatingActionButton {

    public MenuButton(Context context) {
        super(context);
    }
}
