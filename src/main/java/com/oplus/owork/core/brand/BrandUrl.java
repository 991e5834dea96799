/*
 * Maps a brand string to one of three fixed pairs of link URL and bare domain name. Each constant
 * stores both strings at construction, the Companion holds the lookup logic, and the static
 * methods at the bottom forward to it. Lookups lowercase with Locale.ROOT so case variants match,
 * then use a hash check followed by an exact equals test. The device lookup defaults to the first
 * constant, while the per-brand lookups return an empty string for an unknown brand.
 */
package com.oplus.owork.core.brand;

import com.oplus.sdp.brand.BuildBrand;

import java.util.Locale;

public enum BrandUrl {
    /**
     * Brands related scenes URL info
     */
    OPPO_URL("https://drive.brand-a.example","drive.brand-a.example"),
    REALME_URL("https://drive.brand-b.example","drive.brand-b.example"),
    ONEPLUS_URL("https://drive.brand-c.example","drive.brand-c.example");

    private final String domainName;

    public final String getDomainName() {
        return domainName;
    }

    private final String linkUrl;

    public final String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Parameter order is URL first, then domain, the reverse of the field declarations above.
     */
    BrandUrl(String url,String domainName) {
        this.linkUrl = url;
        this.domainName = domainName;
    }

    public static final class Companion {
        private Companion() {
        }

        // Unknown brands fall back to the OPPO URLs.
        public final BrandUrl currentBrandUrl() {
            String str = BuildBrand.getBrand().toLowerCase(Locale.ROOT);
            // The hash only picks a branch; the equals call after it confirms the exact string, so
            // another string sharing a hash still falls through to the default.
            int iHashCode = str.hashCode();
            if (iHashCode != -1320380160) {
                if (iHashCode != -934971466) {
                    if (iHashCode == 3418016 && str.equals("oppo")) {
                        return OPPO_URL;
                    }
                } else if (str.equals("realme")) {
                    return REALME_URL;
                }
            } else if (str.equals("oneplus")) {
                return ONEPLUS_URL;
            }
            return OPPO_URL;
        }

        /**
         * Same lookup as currentBrandUrl on the given brand, but returns "" instead of a default;
         * a null brand throws NullPointerException from toLowerCase.
         */
        public final String getDomainNameForBrand(String brand) {
            String strLowerCase = brand.toLowerCase(Locale.ROOT);
            int iHashCode = strLowerCase.hashCode();
            if (iHashCode != -1320380160) {
                if (iHashCode != -934971466) {
                    if (iHashCode == 3418016 && strLowerCase.equals("oppo")) {
                        return OPPO_URL.getDomainName();
                    }
                } else if (strLowerCase.equals("realme")) {
                    return REALME_URL.getDomainName();
                }
            } else if (strLowerCase.equals("oneplus")) {
                return ONEPLUS_URL.getDomainName();
            }
            return "";
        }

        /**
         * Mirrors getDomainNameForBrand but returns the full URL with its scheme, or "" for an
         * unrecognised brand.
         */
        public final String getLinkUrlForBrand(String brand) {
            String strLowerCase = brand.toLowerCase(Locale.ROOT);
            int iHashCode = strLowerCase.hashCode();
            if (iHashCode != -1320380160) {
                if (iHashCode != -934971466) {
                    if (iHashCode == 3418016 && strLowerCase.equals("oppo")) {
                        return OPPO_URL.getLinkUrl();
                    }
                } else if (strLowerCase.equals("realme")) {
                    return REALME_URL.getLinkUrl();
                }
            } else if (strLowerCase.equals("oneplus")) {
                return ONEPLUS_URL.getLinkUrl();
            }
            return "";
        }
    }

    /**
     * Single shared helper instance; the static methods below delegate to it.
     */
    public static final Companion Companion = new Companion();

    public static final BrandUrl getBrandUrl() {
        return Companion.currentBrandUrl();
    }

    public static final String getDomainName(String brand) {
        return Companion.getDomainNameForBrand(brand);
    }

    public static final String getLinkUrl(String str) {
        return Companion.getLinkUrlForBrand(str);
    }
}
