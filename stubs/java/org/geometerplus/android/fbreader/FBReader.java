// Stand-in for FBReader's reader activity (the e-book renderer is not rebuilt here): opens the EPUB
// named by the extra "BookPath" and shows its title and its text, without pages or styles.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.geometerplus.fbreader.library.Book;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public class FBReader extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("BookPath");
		Book book = Book.getByFile(ZLFile.createFileByPath(path));
		TextView title = new TextView(this);
		title.setTextSize(22);
		title.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		title.setText(book != null ? book.getTitle() : path);
		try {
			text.setText(Html.fromHtml(book.getText()));
		} catch (Exception e) {
			text.setText("Kitap açılamadı.");
		}
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(title);
		layout.addView(text);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}
}
