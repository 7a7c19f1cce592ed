package com.t4a.guitartuner.adapter

import com.t4a.guitartuner.R

/**
 * Class TutorialPagerEnum
 *
 * Defines the images and texts for the tutorial pager.
 *
 */
enum class TutorialPagerEnum(val titleResId: Int, val imageId: Int) {
    /**
     * Declaration order is page order, and each new entry adds a page.
     */
    PAGE1(R.string.tutorial_step_one, R.drawable.tutorial_img_1),
    PAGE2(R.string.tutorial_step_two, R.drawable.tutorial_img_2),
    PAGE3(R.string.tutorial_step_three, R.drawable.tutorial_img_3),
    PAGE4(R.string.tutorial_step_four, R.drawable.tutorial_img_4)
}
