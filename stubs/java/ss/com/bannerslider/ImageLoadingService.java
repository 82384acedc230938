// Stand-in for the banner slider's ss.com.bannerslider.ImageLoadingService (library served by no package
// registry): the app's image loader that the slider hands each slide's image to (see Slider.init).
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
