package article.buddy;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VersionTest {

    private final Version required = new Version("1.8.0.20");

    @Test
    void comparesTheDottedNumbersInTurn() {
        assertEquals(1, new Version("17.0.15").compareTo(required));
        assertEquals(0, new Version("1.8.0.20").compareTo(required));
        assertEquals(-1, new Version("1.8.0.5").compareTo(required));
        // The second part decides here: 7 is below 8, so 80 against 20 never counts.
        assertEquals(-1, new Version("1.7.0.80").compareTo(required));
    }

    @Test
    void aMissingPartCountsAsZero() {
        assertEquals(-1, new Version("1.8").compareTo(required));
        assertEquals(1, new Version("1.8.0.20.1").compareTo(required));
    }
}
