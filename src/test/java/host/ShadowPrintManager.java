package host;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's print system: a job that the app hands over is laid out and spooled to a file at once, as the
 * print service takes it; [jobs] keeps a line for each (the start prints them as [device]).
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {
    public static final List<String> jobs = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) throws IOException {
        int[] pages = {0};
        adapter.onStart();
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override public void onLayoutFinished(PrintDocumentInfo info, boolean changed) { pages[0] = info.getPageCount(); }
        }, new Bundle());
        File spool = File.createTempFile("print-", ".pdf");
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(spool, ParcelFileDescriptor.MODE_READ_WRITE)) {
            adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {});
        }
        adapter.onFinish();
        String media = attributes.getMediaSize().isPortrait() ? "portrait" : "landscape";
        jobs.add("print job \"" + name + "\" (" + media + ") spooled: " + pages[0] + " page(s), " + spool.length() + " bytes");
        return null;
    }
}
