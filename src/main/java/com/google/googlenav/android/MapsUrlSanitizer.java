/*
 * Builds a UrlQuerySanitizer that keeps only the listed Maps URL parameters and cleans each value
 * with a sanitizer chosen per group, while unescaping goes through UrlDecoder's UTF-8 decode. The
 * groups run from free-text fields such as queries and addresses, through space-legal keys and
 * URL-valued fields, to client parameters whose values admit no characters.
 */
package com.google.googlenav.android;

import android.net.UrlQuerySanitizer;

/**
 * Sanitizes url's by selecting only the parameters we care about,
 * and using specific value sanitizers for these.
 */
class MapsUrlSanitizer extends UrlDecoder {

  public MapsUrlSanitizer() {

    // Free-text parameters such as q, saddr and daddr allow every character except NUL and angle
    // brackets.
    registerParameters(new String[] { "q", "dq", "near", "saddr", "daddr", "myl",
        "mrad", "geocode", "wnm", "wph", "wadr", "winfo", "mid", "abauth",
        "oq", "dirmode", "ttype", "time", "date", "sort",
        "noexp", "noal"
    },
         UrlQuerySanitizer.getAllButNulAndAngleBracketsLegal());

    // The space-legal sanitizer keeps spaces in these values.
    registerParameters(new String[] { "key", "wrsn", "wdrsn" },
        UrlQuerySanitizer.getSpaceLegal());

    // Parameters whose values are themselves URLs get the URL-legal sanitizer so URL characters
    // are kept.
    registerParameters(new String[] { "url", "wurl", "rurl", "screenshot", "thumbnail" },
        UrlQuerySanitizer.getUrlLegal());

    // Maps client parameters, with no characters allowed in their values.
    registerParameters(new String[] {
        "client", "channel", "hl", "s", "lr", "start", "cd", "num", "cid",
        "latlng", "output", "view", "ll", "spn", "z", "zoom", "zp", "sll", "sspn", "sz",
        "vp", "stat_m", "t", "mapt", "async", "radius", "v", "sidr", "absince", "ihl", "reviews",
        "gl", "wrap", "ad", "ip", "eip",
        "gcs", "gc", "gpc", "gr", "gll", "gm", "attr", "aattr", "imgtp",
        "adcommercial", "safe", "adsafe", "ie", "oe", "f", "file",
        "li", "dm", "h", "w", "continue", "followup",
        "datum", "iwloc", "iwstate1", "iwstate2", "iwd", "dtab",
        "target", "e", "llsep", "svgf", "filter", "om", "rl", "qmo", "pw",
        "fb", "wrtyp", "ftid", "cxid", "wvt",
        "wllc", "wllr", "wss",
        "mapswl", "msa", "msuid", "msid", "mssort", "uedit",
        "mpnum", "mapprev",
        "callback", "rf", "csnlr", "ei", "sig2", "cv",
        "mrt", "mc",
        "mplurl", "mplid", "mplpref", "mplfid", "mplhost",
        "tldtype", "layer",
        "lyrs", "las", "lxa", "stx",
        "capid", "cbll", "cbp", "cbinfo",
        "panoid", "dirflg", "doflg", "lci",
        "mrcr", "mrsp", "mra", "via",
        "lscr", "lscd",
        "numal",
        "ottype", "otcaid", "otevid", "oticid", "otvsid", "otdef",
        "uid", "ptab", "attrid",
        "pl", "mapclient", "nav",
     },
     UrlQuerySanitizer.getAllIllegal());
  }
}
