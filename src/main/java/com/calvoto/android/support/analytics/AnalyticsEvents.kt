package com.calvoto.android.support.analytics

/**
 * Catalogue of analytics event descriptors, grouped by screen; each value is built once when its
 * enclosing object is first accessed.
 */
class AnalyticsEvents {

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
            val home = tracking.EventData("NavigationBar","home")
            val golfFriend = tracking.EventData("NavigationBar","golfFriend")
            val my = tracking.EventData("NavigationBar","my")
            val feed = tracking.EventData("NavigationBar", "feed")
            val allmenu = tracking.EventData("NavigationBar", "allmenu")
        }

        object HeaderEvents{//HeaderEvents
            private val page = "Header"
            val screenLogin = tracking.EventData("Header","screenlogin")
            val profile = tracking.EventData("Header","profile")
            val home = tracking.EventData("Header", "menutap", "home")
            val screen = tracking.EventData("Header", "menutap", "screen")
            val field = tracking.EventData("Header", "menutap", "field")
            val shopping = tracking.EventData("Header", "menutap", "shopping")
            val media = tracking.EventData("Header", "menutap", "media")
        }
        object ScreenLoginEvents{
            val page = "ScreenLogin"
            val back = tracking.EventData("ScreenLogin","back")
            val login = tracking.EventData("ScreenLogin","login")
        }
        object ScreenLogoutEvents{
            private val page = "ScreenLogout"
            val logout = tracking.EventData("ScreenLogout","logout")
        }
    }

    /**
     * The first EventData argument of every nested event here is this page value, so renaming it
     * renames the page of all My page events together.
     */
    object MyPageEvents {
        val page = "My"

        object MyInfoEvents {
            /**
             * This private page is never read; the section name is passed to EventData as a
             * separate literal, so changing it alone changes no event.
             */
            private val page = "myinfo"
            val notification = tracking.EventData(MyPageEvents.page, "myinfo", "notification")
            /**
             * These entries are var, so any caller can replace them and later sends through this
             * object use the replacement.
             */
            var profilesetting = tracking.EventData(MyPageEvents.page, "myinfo", "profilesetting")
            var gmembership = tracking.EventData(MyPageEvents.page, "myinfo", "Gmembership")
            var mileage = tracking.EventData(MyPageEvents.page, "myinfo", "mileage")
            var battlepoint = tracking.EventData(MyPageEvents.page, "myinfo", "battlepoint")
            var screensetting = tracking.EventData(MyPageEvents.page, "myinfo", "screensetting")
            var paymentmethod = tracking.EventData(MyPageEvents.page, "myinfo", "paymentmethod")
            var coupon = tracking.EventData(MyPageEvents.page, "myinfo", "coupon")
            var gift = tracking.EventData(MyPageEvents.page, "myinfo", "gift")

        }

        object PlusShopGiftEvents {
            private val page = "plusshopgift"
            val list = tracking.EventData(MyPageEvents.page, "plusshopgift", "list")
            val emptymore = tracking.EventData(MyPageEvents.page, "plusshopgift", "emptymore")
            val more = tracking.EventData(MyPageEvents.page, "plusshopgift", "more")
        }

        object BookingEvents {
            private val page = "booking"
            val screencard =
                tracking.EventData(MyPageEvents.page, "booking", "screencard", "map")
            val filedcard =
                tracking.EventData(MyPageEvents.page, "booking", "filedcard", "map")
            val screen =
                tracking.EventData(MyPageEvents.page, "booking", "screen")
            /**
             * Only some events pass a card value, and here it is passed by name while the optional
             * arguments before it are skipped.
             */
            val field =
                tracking.EventData(MyPageEvents.page, "booking", "field", card = "transfer_tscanner")
        }

        object PaymentEvents {
            private val page = "payment"
            val golping =
                tracking.EventData(MyPageEvents.page, "payment", "golping", card = "transfer_golping")
            val market =
                tracking.EventData(MyPageEvents.page, "payment", "market", card = "transfer_marketmall")
            val plusshop =
                tracking.EventData(MyPageEvents.page, "payment", "plusshop")
        }
    }

    /**
     * Menu and banner events read this page value as their first argument, just as the My page
     * events do with MyPageEvents.page.
     */
    object AllMenuEvents{
        val page = "AllMenu"
        object MenuEvents{
            private val page = "menu"
            val setting = tracking.EventData(AllMenuEvents.page, "menu", "setting")
            val newnotice = tracking.EventData(AllMenuEvents.page, "menu", "newnotice")
            val help = tracking.EventData(AllMenuEvents.page, "menu", "help")
            val faq = tracking.EventData(AllMenuEvents.page, "menu", "faq")
            val notice = tracking.EventData(AllMenuEvents.page, "menu", "notice")
        }

        object BannerEvents{
            /**
             * This event has only a page and one name, so it has one level fewer than the menu
             * events above it.
             */
            val banner= tracking.EventData(AllMenuEvents.page, "banner")
        }
    }
}
