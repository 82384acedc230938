// Stand-in for the banner slider's ss.com.bannerslider.adapters.SliderAdapter (library served by no package
// registry): the app says how many slides there are and binds each one.
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {
    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
