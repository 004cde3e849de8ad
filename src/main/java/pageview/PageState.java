package pageview;

import android.content.Context;
import android.view.View;
import pigeon.PigeonRegistrar;
import row.PageQueue;

/** The view showing a document; keeps its rendered pages and its render callbacks. */
public class PageState extends View {
    public PageLoadStatus status = PageLoadStatus.LOADING;
    public final PigeonRegistrar callbacks = new PigeonRegistrar(0);
    public final PageQueue cache = new PageQueue();
    public Document document;

    public PageState(Context context) {
        super(context);
    }

    public static final class Document {
        public final int pageCount;

        public Document(int pageCount) {
            this.pageCount = pageCount;
        }
    }
}
