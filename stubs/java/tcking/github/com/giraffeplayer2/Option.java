/*
 * Stand-in for giraffeplayer2 (not served by any registry): only what the app calls.
 * A player option: its category, name and value.
 */
package tcking.github.com.giraffeplayer2;

public class Option {
    private final int category;
    private final String name;
    private final Object value;

    private Option(int category, String name, Object value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public static Option create(int category, String name, Object value) {
        return new Option(category, name, value);
    }
}
