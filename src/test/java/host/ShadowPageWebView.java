package host;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The WebView engine, as far as the JVM can play it: loaded HTML finishes loading (the client hears
 * onPageFinished), a posted form shows the page its server answers, a layout gives it its size (the engine
 * sets the frame on a device), a page prints (createPrintDocumentAdapter), and a page draws as its styled text (Html.fromHtml) on white, no CSS or script.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    @RealObject private WebView real;

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks(); // from now on, loads finish (posted to the main looper)
        real.setWillNotDraw(false); // the page is drawn (a WebView is a ViewGroup, which draws nothing by default)
        html = data;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /** The HTML last loaded, by either load call: what the page draws. */
    private String html;

    @Override
    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        performSuccessfulPageLoadClientCallbacks();
        real.setWillNotDraw(false);
        html = data;
        super.loadData(data, mimeType, encoding);
    }

    public String lastPostUrl;
    public byte[] lastPostData;

    /** A posted form (a payment page): the page that the server answers is shown, as a browser would show it. */
    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostUrl = url;
        lastPostData = postData;
        String page;
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (java.io.OutputStream out = c.getOutputStream()) { out.write(postData); }
            try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            page = "<html><body>" + e.getMessage() + "</body></html>";
        }
        loadDataWithBaseURL(url, page, "text/html", "utf-8", null);
    }

    /** The engine's print adapter: the page laid out on the paper asked for (A4 where the size is left open) and drawn on one PDF page. */
    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return new PrintDocumentAdapter() {
            private boolean landscape;

            @Override
            public void onLayout(PrintAttributes old, PrintAttributes asked, CancellationSignal cancel, LayoutResultCallback done, Bundle extras) {
                landscape = !asked.getMediaSize().isPortrait();
                done.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor out, CancellationSignal cancel, WriteResultCallback done) {
                int w = landscape ? 842 : 595, h = landscape ? 595 : 842;
                real.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                real.layout(0, 0, w, h);
                PdfDocument pdf = new PdfDocument();
                PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(w, h, 1).create());
                real.draw(page.getCanvas());
                pdf.finishPage(page);
                try (java.io.FileOutputStream file = new java.io.FileOutputStream(out.getFileDescriptor())) {
                    pdf.writeTo(file);
                } catch (java.io.IOException e) {
                    done.onWriteFailed(e.getMessage());
                    return;
                }
                pdf.close();
                done.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
            }
        };
    }

    /** The engine takes the room and the frame its parent gives the view (Robolectric's leaves it 0 x 0, so no page showed). */
    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        reflector(ViewSize.class, real).setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewSize.class, real).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewSize {
        @Direct boolean setFrame(int left, int top, int right, int bottom);
        void setMeasuredDimension(int width, int height);
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (html == null || real.getWidth() <= 16) return;
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);
        CharSequence text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, real.getWidth() - 16)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        canvas.save();
        canvas.translate(8, 8);
        layout.draw(canvas);
        canvas.restore();
    }
}
