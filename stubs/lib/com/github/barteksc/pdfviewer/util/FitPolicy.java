/*
 * Stand-in for AndroidPdfViewer (a renderer whose served build needs Android-only native
 * libraries). See README.md, "Stand-ins".
 */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
