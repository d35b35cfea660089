// Stand-in for Spire.Doc's com.spire.doc.FileFormat (the formats this project passes).
package com.spire.doc;

public enum FileFormat {
    Auto, Doc, Docx, PDF, Txt
}
