/*
 * Unchanging holder of the four strings that MenuLoader reads for each entry. Nothing here checks
 * them, so deciding what type and value mean is left to the code that builds the button.
 */
package mellelix.ir.smartwebview;

// one button of the floating action menu, as assets/menu.json gives it
public class MenuEntry {

    private final String title;
    private final String icon;
    private final String type;
    private final String value;

    public MenuEntry(String title, String icon, String type, String value) {
        this.title = title;
        this.icon = icon;
        this.type = type;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
