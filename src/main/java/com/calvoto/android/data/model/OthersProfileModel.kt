/*
 * Gson mapping types for another member's profile data: profile info, head-to-head record, best
 * score, rankings, the five most recent games and game ability. Each group copies the same JSON
 * nesting (results, then result, then entity or entitys) through @SerializedName. Every property
 * has an initializer, so Kotlin gives each class a no-argument constructor, and a value stays at
 * its default when its key is missing from the JSON. Callers read down the chain
 * results.result.entity, and inside OthersInfo every level must be null-checked.
 */
package com.calvoto.android.data.model

import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.rank.model.Analysis
import com.calvoto.android.ui.profile.my.model.ProfileAbility
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Declares no fields of its own and only groups the nested response types. Only the nested classes
 * marked Serializable can go through Java serialization; OthersInfo, VS and MyGameAbility are not
 * marked.
 */
class OthersProfileModel : ApiCommonResult(), Serializable {

    // 회원 프로필 정보
    class OthersInfo {
        @SerializedName("results")
        var results: Results? = null

        class Results {
            @SerializedName("result")
            var result: Result? = null
        }

        class Result {
            @SerializedName("code")
            var code: String? = null

            @SerializedName("entity")
            var entity: Entity? = null
        }

        class Entity : Serializable {
            @SerializedName("userNo")
            var userNo: String? = null

            @SerializedName("userId")
            var userId: String? = null

            @SerializedName("userNickName")
            var userNickName: String? = null

            @SerializedName("gradeCode")
            var gradeCode: String? = null

            @SerializedName("gradeName")
            var gradeName: String? = null

            @SerializedName("gHandy")
            var gHandy: String? = null

            /**
             * Starts as "n" when the key is absent, but an explicit JSON null would still be
             * written into this non-null String by Gson's reflection.
             */
            @SerializedName("membershipYn")
            var membershipYn: String = "n"

            @SerializedName("friendCount")
            var friendCount: String? = null

            /**
             * The only numeric field in Entity; the other counters and ranks arrive as strings.
             */
            @SerializedName("profileStatus")
            var profileStatus: Int? = null

            @SerializedName("bgImageUrl")
            var bgImageUrl: String? = null

            @SerializedName("relationship")
            var relationship: String? = null

            @SerializedName("modifyDate")
            var modifyDate: String? = null

            @SerializedName("userRank")
            var userRank: String? = null

            @SerializedName("rankTotal")
            var rankTotal: String? = null

            @SerializedName("averageHitCount")
            var averageHitCount: String? = null

            @SerializedName("bestHitCount")
            var bestHitCount: String? = null

            @SerializedName("careerYear")
            var careerYear: String? = null

            var themeData: MyProfileThemeModel.Entity = MyProfileThemeModel.Entity()

            /**
             * Builds a Friend only when userNo is present, and returns null otherwise. Nickname,
             * id and relationship are copied only when non-null, so Friend keeps its own defaults
             * for missing values. For example, userNo "42" with relationship "1" gives a Friend
             * with userNo 42 and relationship 1. A non-numeric userNo or relationship makes toInt
             * throw NumberFormatException.
             */
            fun toFriendClass(): Friend? {
                val newFriend = userNo?.toInt()?.let {
                    Friend().apply {
                        userNo = it
                        this@Entity.userNickName?.let { nickName -> this.userNickName = nickName }
                        this@Entity.userId?.let { id -> this.userId = id }
                        // Labeled this@Entity is needed because the apply block's receiver is the
                        // Friend, whose properties have the same names.
                        this@Entity.relationship?.let { rel -> this.relationship = rel.toInt() }
                    }
                }
                return newFriend
            }
        }
    }

    // 회원 VS 기록
    class VS {
        @SerializedName("results")
        var results: Results = Results()

        class Results {
            @SerializedName("result")
            var result: Result = Result()
        }

        class Result {
            @SerializedName("entity")
            var entity: VSData? = null
        }

        class VSData {
            @SerializedName("myRecord")
            var myRecord: Analysis? = null

            @SerializedName("targetRecord")
            var targetRecord: Analysis? = null

            /**
             * The three counts start at -1, so -1 after parsing shows the key was absent (or sent
             * as -1) rather than a real zero.
             */
            @SerializedName("winCount")
            var winCount: Int = -1

            @SerializedName("tieCount")
            var tieCount: Int = -1

            @SerializedName("loseCount")
            var loseCount: Int = -1
        }
    }

    // 최고 기록 모델
    class BestScore : Serializable {
        @SerializedName("results")
        var results: Results = Results()

        class Results {
            @SerializedName("result")
            var result: Result = Result()
        }

        class Result {
            @SerializedName("entity")
            var entity: BestScoreData? = null
        }

        class BestScoreData : Serializable {
            @SerializedName("ccName")
            var ccName: String? = null

            @SerializedName("bestScore")
            var bestScore: String? = null

            @SerializedName("bestHitCount")
            var bestHitCount: String? = null

            @SerializedName("roundDate")
            var roundDate: String? = null

            @SerializedName("roundNo")
            var roundNo: String? = null
        }
    }

    class Ranking : Serializable {
        @SerializedName("results")
        var results: Results = Results()

        class Results {
            @SerializedName("result")
            var result: Result = Result()
        }

        class Result {
            /**
             * Stays null when the key is absent, so callers must handle both null and an empty
             * list.
             */
            @SerializedName("entitys")
            var entitys: MutableList<Data>? = null
        }

        class Data : Serializable {
            @SerializedName("type")
            var type: String? = null

            @SerializedName("typeValue")
            var typeValue: String? = null

            @SerializedName("rank")
            var rank: String? = null

            @SerializedName("totalCount")
            var totalCount: String? = null

            @SerializedName("siteName")
            var siteName: String? = null
        }
    }

    class FiveGameRecent : Serializable {
        @SerializedName("results")
        var results: Results = Results()

        class Results {
            @SerializedName("result")
            var result: Result = Result()
        }

        class Result {
            /**
             * The same result object carries both the single entity (the five-game average) and
             * the entitys list (the per-game rows).
             */
            @SerializedName("entity")
            var fiveGameAverage: FiveGameAverage? = null

            @SerializedName("entitys")
            var fiveGameRecentDatas: ArrayList<FiveGameRecentData>? = null
        }

        class FiveGameAverage : Serializable {

            @SerializedName("averageDriverDistance")
            var averageDriverDistance: String? = null

            @SerializedName("averageHitCount")
            var averageHitCount: String? = null

            @SerializedName("averageHitRate")
            var averageHitRate: String? = null

            @SerializedName("fairwayRate")
            var fairwayRate: String? = null

            @SerializedName("greenRate")
            var greenRate: String? = null

            @SerializedName("averagePutCount")
            var averagePutCount: String? = null

            /**
             * Not mapped from JSON through an annotation; it starts false on every parsed object.
             */
            var selectedState: Boolean = false
        }

        class FiveGameRecentData : Serializable {

            @SerializedName("gameNo")
            var gameNo: String? = null

            @SerializedName("ccName")
            var ccName: String? = null

            @SerializedName("hitCount")
            var hitCount: String? = null

            @SerializedName("totalHitCount")
            var totalHitCount: String? = null

            @SerializedName("roundDate")
            var roundDate: String? = null

            @SerializedName("averageDriverDistance")
            var averageDriverDistance: String? = null

            @SerializedName("fairwayRate")
            var fairwayRate: String? = null

            @SerializedName("greenRate")
            var greenRate: String? = null

            @SerializedName("averagePutCount")
            var averagePutCount: String? = null
        }
    }

    class MyGameAbility {

        @SerializedName("results")
        var results: Results = Results()

        class Results {
            @SerializedName("result")
            var result: Result = Result()
        }

        class Result {
            /**
             * Defaults to a new ProfileAbility, so reading results.result.ability never finds null
             * unless the JSON sends null explicitly.
             */
            @SerializedName("entity")
            var ability: ProfileAbility = ProfileAbility()
        }
    }
}
