// Stand-in for AdMob's mediation adapter class: only its class literal is used, as the key of an AdRequest's network extras.
package com.google.ads.mediation.admob

class AdMobAdapter
