/*
 * Stand-in for net.yslibrary.licenseadapter.LicenseEntry (LicenseAdapter 2.x, which no registry
 * serves): one library, its author, its link and its licence. Nothing is fetched: load() only marks
 * the entry loaded.
 */
package net.yslibrary.licenseadapter;

public final class LicenseEntry {
    private final String name;
    private final String author;
    private final String link;
    private final License license;
    private boolean loaded;

    LicenseEntry(String name, String author, String link, License license) {
        this.name = name;
        this.author = author;
        this.link = link;
        this.license = license;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String name() {
        return name;
    }

    public String author() {
        return author;
    }

    public String link() {
        return link;
    }

    public License license() {
        return license;
    }
}
