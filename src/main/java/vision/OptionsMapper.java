package vision;

import java.util.ArrayList;
import java.util.List;

public final class OptionsMapper {
    private OptionsMapper() {
    }

    /** Splits a barcode format mask into its single format bits. */
    public static List<Integer> map(int formats) {
        List<Integer> out = new ArrayList<>();
        for (int bit = 1; bit != 0 && bit <= formats; bit <<= 1) {
            if ((formats & bit) != 0) out.add(bit);
        }
        return out;
    }
}
