/*
 * Opens "<name>.pdf" from the app's internal files directory during onCreate. It renders each page
 * into a bitmap at double size and adds the images in page order to the pdf_pages layout. A
 * missing or unreadable file shows the exception's message in a toast and no further pages are
 * added.
 */
package com.jalrivo.pro_ae1.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrivo.pro_ae1.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows a saved topic, "<pdf_name>.pdf" in the app's files, page by page.
 */
public class PdfViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        String pdfName = getIntent().getStringExtra("pdf_name");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(pdfName);
        }
        LinearLayout pages = findViewById(R.id.pdf_pages);
        File file = new File(getFilesDir(), pdfName + ".pdf");
        // The renderer closes the read-only descriptor when try-with-resources closes the
        // renderer. When no file exists for the name, ParcelFileDescriptor.open throws
        // FileNotFoundException, which is an IOException and ends in the toast below.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows only one open page at a time, so this try closes each page
                // before the next one is opened.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Page sizes are in points, and doubling each side gives four times the pixels
                    // for a sharper image. For example, a 612 x 792 page becomes a 1224 x 1584
                    // bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    // A new ARGB_8888 bitmap starts transparent and render draws only the page
                    // content, so without the white fill the layout's background would show behind
                    // the text.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
