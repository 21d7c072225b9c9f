/*
 * Stand-in for AndroidPdfViewer's PDFView, a renderer whose served build needs Android-only
 * native libraries: it reads the document with PDFBox and keeps its page count, and draws
 * nothing. See README.md, "Stand-ins".
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(null, bytes);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final File file;
        private final byte[] bytes;

        Configurator(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }

        /**
         * Options such as this are ignored in this stub, which draws nothing; the library applies
         * them to swiping and page fitting.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        /**
         * In this stub, load only counts the pages, on the calling thread, and then only logs
         * errors; the library's load opens and renders the document in the background.
         */
        public void load() {
            pageCount = 0;
            try {
                if (file == null && bytes == null) {
                    throw new IOException("no document");
                }
                try (PDDocument document = file != null ? Loader.loadPDF(file) : Loader.loadPDF(bytes)) {
                    pageCount = document.getNumberOfPages();
                }
            } catch (IOException | RuntimeException e) {
                Log.e("PDFView", "load error", e);
            }
        }
    }
}
