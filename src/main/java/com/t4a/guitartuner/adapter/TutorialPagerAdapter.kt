/*
 * Supplies the tutorial ViewPager with one page per TutorialPagerEnum constant, and each page
 * shows an image and a step text. instantiateItem inflates a page and decodes its image scaled to
 * the screen size. It then gets the text for the language stored in prefs, adds the page root to
 * the container and returns that root as the page key. isViewFromObject compares views with that
 * key and destroyItem removes it, so both rely on instantiateItem returning the view it added.
 */
package com.t4a.guitartuner.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.t4a.guitartuner.databinding.TutorialPageBinding
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.utils.calculateInSampleSize
import com.t4a.guitartuner.utils.getLocaleStringResource
import com.t4a.guitartuner.utils.getScreenHeight
import com.t4a.guitartuner.utils.getScreenWidth

/**
 * Class TutorialPagerAdapter
 *
 * Provides the data for the tutorial pager.
 *
 */
class TutorialPagerAdapter(val context: Context, val prefs: Prefs) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, pos: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        // The page count follows the enum, so adding a constant adds a page.
        return TutorialPagerEnum.values().size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val mBinding = TutorialPageBinding.inflate(LayoutInflater.from(this.context), container, false)

        val tutorialPageTextView = mBinding.tutorialPageTextView
        val tutorialPageImage = mBinding.tutorialPageImage
        // Position indexes the constants in declaration order, so page 0 is PAGE1.
        val tutorialText = TutorialPagerEnum.values()[position].titleResId
        val imageId = TutorialPagerEnum.values()[position].imageId

        // First pass only reads the image bounds to pick a sample size for the screen
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(this.context.resources, imageId, options)

        // The sample size is computed from the outWidth and outHeight that the bounds pass filled
        // in. The flag must then be cleared, or the second decode would again return no bitmap.
        options.inSampleSize = calculateInSampleSize(options, context.getScreenWidth(), context.getScreenHeight())
        options.inJustDecodeBounds = false
        val image = BitmapFactory.decodeResource(this.context.resources, imageId, options)
        tutorialPageImage.setImageBitmap(image)

        tutorialPageTextView.text = this.context.getLocaleStringResource(tutorialText, prefs.language)

        // The root must be added before it is returned, because destroyItem later removes this
        // same view from the container.
        container.addView(mBinding.root)
        return mBinding.root
    }
}
