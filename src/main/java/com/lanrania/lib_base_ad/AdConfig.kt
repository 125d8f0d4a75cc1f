package com.lanrania.lib_base_ad

/**
 * The ad network's app id and the slot id of each ad kind.
 */
class AdConfig {
    var adAppId: String = ""
    var splashId: String = ""
    var interactionId: String = ""
    var bannerId: String = ""
    var rewardVideoId: String = ""
    var fullScreenVideoId: String = ""
    var informationFlowId: String = ""
    var csjUseMediation: Boolean = false
}
