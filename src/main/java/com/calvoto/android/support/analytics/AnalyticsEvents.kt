/*
 * Builds a fixed catalog of analytics event descriptors, each an EventData created when its
 * enclosing object is first used, and groups them in nested objects by screen area. Callers read a
 * prebuilt event such as MyPageEvents.BookingEvents.screen instead of assembling its strings where
 * the event happens. Events under MyPageEvents and AllMenuEvents take their first string from the
 * outer object's page value, so changing that value changes every event built from it. The other
 * groups write their group name out as a literal in each call.
 */
package com.calvoto.android.support.analytics

import analytics.EventData

class AnalyticsEvents {

    /**
     * Being const val, these strings are inlined wherever they are used, so reading them never
     * initializes this object.
     */
    object PageNames {
        const val pageHome = "Home"
        const val pageScreen = "Screen"
        const val pageField = "Field"
        const val pageShopping = "Shopping"
        const val pageMedia = "Media"
    }

    object NavigationEvents {
        object NavigationBarEvents{
            private val page = "NavigationBar"
            /**
             * Navigation bar events use the two-string form: the group name first and the tapped
             * item second, for example ("NavigationBar", "home").
             */
            val home = EventData("NavigationBar","home")
            val golfFriend = EventData("NavigationBar","golfFriend")
            val my = EventData("NavigationBar","my")
            val feed = EventData("NavigationBar", "feed")
            val allmenu = EventData("NavigationBar", "allmenu")
        }

        object HeaderEvents{//HeaderEvents
            private val page = "Header"
            val screenLogin = EventData("Header","screenlogin")
            val profile = EventData("Header","profile")
            /**
             * Menu taps add a third string, so "menutap" stays the same and the last value names
             * the item; the five items match the PageNames entries in lowercase.
             */
            val home = EventData("Header", "menutap", "home")
            val screen = EventData("Header", "menutap", "screen")
            val field = EventData("Header", "menutap", "field")
            val shopping = EventData("Header", "menutap", "shopping")
            val media = EventData("Header", "menutap", "media")
        }
        object ScreenLoginEvents{
            val page = "ScreenLogin"
            val back = EventData("ScreenLogin","back")
            val login = EventData("ScreenLogin","login")
        }
        object ScreenLogoutEvents{
            private val page = "ScreenLogout"
            val logout = EventData("ScreenLogout","logout")
        }
    }

    object MyPageEvents {
        val page = "My"

        object MyInfoEvents {
            private val page = "myinfo"
            /**
             * MyPageEvents.page is read when this object initializes, so each event here starts
             * with "My", for example ("My", "myinfo", "notification"). The events after this one
             * are var, so code elsewhere may replace them.
             */
            val notification = EventData(MyPageEvents.page, "myinfo", "notification")
            var profilesetting = EventData(MyPageEvents.page, "myinfo", "profilesetting")
            var gmembership = EventData(MyPageEvents.page, "myinfo", "Gmembership")
            var mileage = EventData(MyPageEvents.page, "myinfo", "mileage")
            var battlepoint = EventData(MyPageEvents.page, "myinfo", "battlepoint")
            var screensetting = EventData(MyPageEvents.page, "myinfo", "screensetting")
            var paymentmethod = EventData(MyPageEvents.page, "myinfo", "paymentmethod")
            var coupon = EventData(MyPageEvents.page, "myinfo", "coupon")
            var gift = EventData(MyPageEvents.page, "myinfo", "gift")

        }

        object PlusShopGiftEvents {
            private val page = "plusshopgift"
            val list = EventData(MyPageEvents.page, "plusshopgift", "list")
            val emptymore = EventData(MyPageEvents.page, "plusshopgift", "emptymore")
            val more = EventData(MyPageEvents.page, "plusshopgift", "more")
        }

        object BookingEvents {
            private val page = "booking"
            val screencard =
                EventData(MyPageEvents.page, "booking", "screencard", "map")
            val filedcard =
                EventData(MyPageEvents.page, "booking", "filedcard", "map")
            val screen =
                EventData(MyPageEvents.page, "booking", "screen")
            /**
             * Only some events pass a transfer value, and here it is passed by name while the optional
             * arguments before it are skipped.
             */
            val field =
                EventData(MyPageEvents.page, "booking", "field", transferValue = "transfer_tscanner")
        }

        object PaymentEvents {
            private val page = "payment"
            /**
             * Golping and market pass a transfer value, while plusshop passes none and gets
             * whatever default EventData declares for it.
             */
            val golping =
                EventData(MyPageEvents.page, "payment", "golping", transferValue = "transfer_golping")
            val market =
                EventData(MyPageEvents.page, "payment", "market", transferValue = "transfer_marketmall")
            val plusshop =
                EventData(MyPageEvents.page, "payment", "plusshop")
        }
    }

    object AllMenuEvents{
        val page = "AllMenu"
        object MenuEvents{
            private val page = "menu"
            val setting = EventData(AllMenuEvents.page, "menu", "setting")
            val newnotice = EventData(AllMenuEvents.page, "menu", "newnotice")
            val help = EventData(AllMenuEvents.page, "menu", "help")
            val faq = EventData(AllMenuEvents.page, "menu", "faq")
            val notice = EventData(AllMenuEvents.page, "menu", "notice")
        }

        object BannerEvents{
            /**
             * With only the AllMenu page and "banner", this event has no item string, unlike the
             * menu events above.
             */
            val banner= EventData(AllMenuEvents.page, "banner")
        }
    }
}
