/*
 * Stands in for PdfDocument's writer: startPage draws into a white bitmap, finishPage keeps it,
 * and writeTo serializes the kept bitmaps as one full-page image per PDF page. Object numbers,
 * offsets and the xref table are all derived from the order in which objects are written, so the
 * sequence in writeTo must stay fixed.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * PdfDocument's native PDF writer, which the JVM lacks: each page's canvas draws into a bitmap at the
 * page's size (in points), and writeTo writes a PDF 1.4 file with one image per page.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> pages = new ArrayList<>();
    private Bitmap current;

    /**
     * Skips the real constructor, which would set up native state the JVM does not have.
     */
    @Implementation
    protected void __constructor__() {}

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // The bitmap is sized from the page info, one pixel per point, so a 595 x 842 page gives a
        // 595 x 842 bitmap.
        current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        current.eraseColor(Color.WHITE);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
            ClassParameter.from(Canvas.class, new Canvas(current)), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // Pages are kept in the order they are finished, which becomes their order in the file.
        pages.add(current);
        current = null;
    }

    /**
     * The kept bitmaps stay in place after close.
     */
    @Implementation
    protected void close() {}

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        int n = pages.size();
        write(pdf, "%PDF-1.4\n");
        // objects: 1 catalog, 2 page tree, then per page: page, content, image
        StringBuilder kids = new StringBuilder();
        // Each page takes three objects after the catalog and page tree, so page i's Page object
        // is 3 + 3i: with two pages the kids are 3 and 6.
        for (int i = 0; i < n; i++) kids.append(3 + 3 * i).append(" 0 R ");
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        for (int i = 0; i < n; i++) {
            Bitmap page = pages.get(i);
            int w = page.getWidth(), h = page.getHeight(), p = 3 + 3 * i;
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Contents " + (p + 1)
                + " 0 R /Resources << /XObject << /Im0 " + (p + 2) + " 0 R >> >> >>");
            // The content stream scales the image's unit square to the whole page: for 595 x 842
            // the matrix maps it to fill the MediaBox.
            stream(pdf, offsets, "", ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII));
            int[] argb = new int[w * h];
            page.getPixels(argb, 0, w, 0, 0, w, h);
            ByteArrayOutputStream rgb = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(rgb)) {
                // write(int) keeps only the low eight bits, so shifting by 16, 8 and 0 emits red,
                // green and blue and drops alpha: 0xFFFF0000 gives FF 00 00.
                for (int c : argb) { z.write(c >> 16); z.write(c >> 8); z.write(c); }
            }
            stream(pdf, offsets, "/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", rgb.toByteArray());
        }
        int xref = pdf.size();
        // The table has one entry per object plus the free entry 0, whose generation is 65535.
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        // Offsets are byte positions in the buffer, valid because every header is written as
        // ASCII, one byte per character.
        for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        pdf.writeTo(out);
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
        // The offset is recorded before writing, and the object number is the list's new size, so
        // objects are numbered 1, 2, 3 in the order written.
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void stream(ByteArrayOutputStream pdf, List<Integer> offsets, String dict, byte[] data) {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n<< " + dict + "/Length " + data.length + " >>\nstream\n");
        pdf.write(data, 0, data.length);
        write(pdf, "\nendstream\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        pdf.write(b, 0, b.length);
    }
}
