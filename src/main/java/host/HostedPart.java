/*
 * Forms a tree of hosted parts. Lookups and menu preparation walk it depth first from the part
 * they start at, while an activity result is stored on the part itself.
 */
package host;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** A hosted fragment, found by its who id among itself and its children. */
public class HostedPart {
    public final String who;
    public final List<HostedPart> children = new ArrayList<>();
    public boolean menuPrepared;
    public int requestCode;
    public int resultCode;
    public Intent data;

    public HostedPart(String who) {
        this.who = who;
    }

    public HostedPart findByWho(String id) {
        // The part checks its own id before its children, so with duplicate ids the first match in
        // pre-order wins; null means no match.
        if (who.equals(id)) return this;
        for (HostedPart child : children) {
            HostedPart found = child.findByWho(id);
            if (found != null) return found;
        }
        return null;
    }

    public void prepareMenu() {
        menuPrepared = true;
        for (HostedPart child : children) child.prepareMenu();
    }

    /**
     * Keeps only the latest result; each call overwrites all three fields.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
