/*
 * Stand-in for net.yslibrary.licenseadapter.License (LicenseAdapter 2.x, which no registry serves):
 * a licence's name and the address of its text.
 */
package net.yslibrary.licenseadapter;

public final class License {
    public final String name;
    public final String url;

    License(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
