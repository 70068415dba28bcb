/*
 * Holds the label tables, code constants and preset values for round and game settings. Each map
 * pairs an Int code with a Korean display label, and the const vals name those same codes. The
 * NotTwoVisionOnly maps are filtered copies of the full tables, and the four presets are prebuilt
 * RoundSettingInfo values.
 */
package com.calvoto.android.connect.data.constructor

import com.calvoto.android.connect.data.network.model.connect.RoundSettingInfo

object RoundSettingDataset {
    // Round Round Info
    val PlayType: Map<Int, String> =
        mapOf(0 to "개인 플레이", 1 to "팀 플레이")

    val PresetRountSetting: Map<Int, String> =
        mapOf(0 to "쉬움", 1 to "보통", 2 to "어려움", 3 to "직접설정")

    /**
     * mapOf keeps insertion order, so iterating shows 일반, 세미투어, 투어 even though 세미투어 has code 2 and
     * 투어 has code 1.
     */
    val GameMode: Map<Int, String> =
        mapOf(0 to "일반", 2 to "세미투어", 1 to "투어")


    // User Round Info
    val UserGameMode: Map<Int, String> =
        mapOf(3 to "아마추어", 2 to "프로", 1 to "G투어", 0 to "사용안함")

    /**
     * The list holds seventeen values from 1 to 5 in steps of 0.25.
     */
    val Concede: List<Float> =
        listOf<Float>(1f, 1.25f, 1.5f, 1.75f, 2f, 2.25f, 2.5f, 2.75f, 3f, 3.25f, 3.5f, 3.75f, 4f, 4.25f, 4.5f, 4.75f, 5f)

    val Muligun: Map<Int, String> =
        mapOf(0 to "없음", 1 to "1회", 2 to "2회", 3 to "3회")

    // Game Setting
    val GreenHardness: Map<Int, String> =
        mapOf(0 to "보통", 1 to "단단함")

    /**
     * Only code 0 is kept, giving {0: 보통}. The const is inlined at compile time, so declaring it
     * further down causes no initialization-order problem.
     */
    val GreenHardnessNotTwoVisionOnly: Map<Int, String> =
        GreenHardness.filter { it.key == GreenHardness_Normal }

    val GreenLevel: Map<Int, String> =
        mapOf(-1 to "보통", 0 to "약간빠름", 2 to "빠름", 1 to "매우빠름")

    /**
     * Code 2 (빠름) is dropped, leaving -1, 0 and 1.
     */
    val GreenLevelNotTwoVisionOnly: Map<Int, String> =
        GreenLevel.filter { it.key != GreenLevel_Fast }

    val GreenLocation: Map<Int, String> =
        mapOf(0 to "좌", 1 to "우")

    val PinLocation: Map<Int, String> =
        mapOf(4 to "좌", 2 to "우", 3 to "앞", 1 to "뒤", 0 to "중앙")

    val WindPower: Map<Int, String> =
        mapOf(-1 to "약하게", 0 to "보통", 1 to "강하게")

    val SwingPlate: Map<Int, String> =
        mapOf(-1 to "보통", 0 to "어려움", 1 to "정지")

    /**
     * These codes must equal the keys of the maps above, and changing one without the other makes
     * map lookups return null.
     */
    const val PlayType_Solo: Int = 0
    const val PlayType_Team: Int = 1

    const val PresetRountSetting_Easy: Int = 0
    const val PresetRountSetting_Normal: Int = 1
    const val PresetRountSetting_Hard: Int = 2
    const val PresetRountSetting_Custom: Int = 3

    const val GameMode_Normal: Int = 0
    const val GameMode_Semi: Int = 2
    const val GameMode_Tour: Int = 1

    const val UserGameMode_None: Int = 0
    const val UserGameMode_GTour: Int = 1
    const val UserGameMode_Pro: Int = 2
    const val UserGameMode_Amateur: Int = 3

    const val GreenHardness_Normal: Int = 0
    const val GreenHardness_Hard: Int = 1

    const val GreenLevel_Normal: Int = -1
    const val GreenLevel_littleFast: Int = 0
    const val GreenLevel_Fast: Int = 2
    const val GreenLevel_VeryFast: Int = 1

    const val GreenLocation_Left: Int = 0
    const val GreenLocation_Right: Int = 1

    const val PinLocation_Center: Int = 0
    const val PinLocation_Back: Int = 1
    const val PinLocation_Right: Int = 2
    const val PinLocation_Front: Int = 3
    const val PinLocation_Left: Int = 4

    const val WindPower_Weak: Int = -1
    const val WindPower_Normal: Int = 0
    const val WindPower_Strong: Int = 1

    const val SwingPlate_Normal: Int = -1
    const val SwingPlate_Hard: Int = 0
    const val SwingPlate_Stop: Int = 1

    const val Muligun_Zero: Int = 0
    const val Muligun_One: Int = 1
    const val Muligun_Two: Int = 2
    const val Muligun_Three: Int = 3

    // 시스템 타입 값 (SystemTypeAll = SystemTypeVision + SystemTypeTwoVision)
    const val SystemTypeVision: Int = 2
    const val SystemTypeTwoVision: Int = 4
    /**
     * 6 is 2 + 4, which also equals 2 or 4 bitwise because the two values share no set bit.
     */
    const val SystemTypeAll: Int = 6

    /******************************* Preset DataSet *******************************/
    val PresetEasy : RoundSettingInfo = RoundSettingInfo(
        0, 1.5f, 0, -1, 0, 3, 0, -1, 3, -1
    )

    /**
     * Arguments bind by position to the RoundSettingInfo constructor. This preset differs from
     * PresetEasy in its second, fourth, sixth, ninth and tenth values.
     */
    val PresetNormal : RoundSettingInfo = RoundSettingInfo(
        0, 1f, 0, 0, 0, 2, 0, -1, 2, 0
    )

    val PresetHard : RoundSettingInfo = RoundSettingInfo(
        0, 0.5f, 0, 1, 0, 1, 0, 0, 1, 1
    )

    /**
     * This matches PresetNormal except for the second value 1.5 and the sixth value 3, which are
     * the same as in PresetEasy.
     */
    val PresetCustomDefault : RoundSettingInfo = RoundSettingInfo(
        0, 1.5f, 0, 0, 0, 3, 0, -1, 2, 0
    )
}
