// Stand-in for the banner slider's ss.com.bannerslider.viewholder.ImageSlideViewHolder (library served by no
// package registry): one slide's ImageView; its image is loaded by the service given to Slider.init
// (by Picasso when none was given).
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;
import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        ImageLoadingService service = Slider.getImageLoadingService();
        if (service != null) {
            service.loadImage(url, placeHolder, errorDrawable, imageView);
        } else {
            Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
        }
    }
}
