package article.buddy;

/**
 * A dotted version number such as "1.8.0.20", compared part by part.
 */
public class Version implements Comparable<Version> {

    private final String[] parts;

    Version(String version) {
        // split drops trailing empty strings, so "1.8." has two parts. "1..8" keeps an empty
        // middle part, which reads as 0.
        parts = version.split("\\.");
    }

    /**
     * @return -1 if this version is older than the other, 0 if equal, 1 if newer
     */
    @Override
    public int compareTo(Version other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            // The shorter version is padded with zeros, so "1.8" equals "1.8.0". Parts compare as
            // numbers, so "1.10" is newer than "1.9".
            int compare = Integer.compare(part(i), other.part(i));
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    // a missing or empty part counts as 0
    private int part(int i) {
        // A part that is not a number throws NumberFormatException out of compareTo.
        return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
    }
}
