package unnamed;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Crops a cover to a circle. */
public class CircleTransform extends CircleCrop {
}
