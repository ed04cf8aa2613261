/*
 * Stand-in for net.yslibrary.licenseadapter.Licenses (LicenseAdapter 2.x, which no registry serves):
 * the factory of LicenseEntry. It fetches nothing: a GitHub entry links to the licence file named
 * for it, or to the repository when the file is left to auto-detection.
 */
package net.yslibrary.licenseadapter;

import java.util.List;

public final class Licenses {

    public static final String NAME_APACHE_V2 = "Apache License 2.0";
    public static final String FILE_AUTO = "license_file_auto";
    public static final String FILE_NO_EXTENSION = "LICENSE";

    public static final License LICENSE_APACHE_V2 =
            new License(NAME_APACHE_V2, "https://www.apache.org/licenses/LICENSE-2.0");

    private static final String GITHUB = "https://github.com/";
    private static final String DEF_BRANCH = "master";

    private Licenses() {
    }

    /** A GitHub library whose licence file is auto-detected. */
    public static LicenseEntry fromGitHub(String gitRepo) {
        return fromGitHub(gitRepo, FILE_AUTO);
    }

    /** A GitHub library whose licence is in the given file (or FILE_AUTO). */
    public static LicenseEntry fromGitHub(String gitRepo, String licenseFile) {
        String name = FILE_AUTO.equals(licenseFile) ? FILE_NO_EXTENSION : licenseFile;
        return gitHubEntry(gitRepo, new License(name, licenseUrl(gitRepo, licenseFile)));
    }

    /** A GitHub library that does not hold its licence text: the given licence is linked. */
    public static LicenseEntry fromGitHub(String gitRepo, License license) {
        return gitHubEntry(gitRepo, license);
    }

    public static LicenseEntry fromGitHubApacheV2(String gitRepo) {
        return fromGitHubApacheV2(gitRepo, FILE_AUTO);
    }

    public static LicenseEntry fromGitHubApacheV2(String gitRepo, String licenseFile) {
        return gitHubEntry(gitRepo, new License(NAME_APACHE_V2, licenseUrl(gitRepo, licenseFile)));
    }

    /** A library that is not on GitHub: its terms are shown and linked by url. */
    public static LicenseEntry noContent(String name, String author, String url) {
        return new LicenseEntry(name, author, url, new License(url, url));
    }

    public static void load(List<LicenseEntry> entries) {
        for (LicenseEntry entry : entries) {
            entry.load();
        }
    }

    private static LicenseEntry gitHubEntry(String gitRepo, License license) {
        int slash = gitRepo.indexOf('/');
        String author = slash > 0 ? gitRepo.substring(0, slash) : "";
        String name = slash >= 0 ? gitRepo.substring(slash + 1) : gitRepo;
        return new LicenseEntry(name, author, GITHUB + gitRepo, license);
    }

    private static String licenseUrl(String gitRepo, String licenseFile) {
        if (licenseFile == null || licenseFile.endsWith(FILE_AUTO)) {
            return GITHUB + gitRepo;
        }
        return GITHUB + gitRepo + "/blob/" + DEF_BRANCH + "/" + licenseFile;
    }
}
