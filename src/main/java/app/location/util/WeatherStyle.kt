/*
 * Maps integer weather type codes to drawable resource IDs in three icon sets, and air-quality
 * level labels to colour ints. Each icon method is a stateless lookup. Any unmatched code,
 * including gaps in the numbering and negative values, falls back to ic_no_data, so callers always
 * get a resource ID back. The tables are not interchangeable: the same number can pick unrelated
 * icons. For example, 2 gives ic_qing_day in getWeatherIconSmall but ic_duoyun_s in
 * getWeatherIconMini.
 */
package app.location.util

import android.graphics.Color
import com.bc.calendar.qutong.R

object WeatherStyle {
    //获取天气对应的图标资源ID
    @JvmStatic
    fun getWeatherIconSmall(type: Int): Int {
        // Codes 11, 12, 21 to 28, 37 to 43 and anything above 46 take the else branch. Several
        // codes share a drawable: 13 and 34 both give ic_dayu_live, and 18 and 32 both give
        // ic_yujiaxue_live.
        return when (type) {
            0 -> R.drawable.ic_qing_live
            1 -> R.drawable.ic_qing_xg_daytime
            2 -> R.drawable.ic_qing_day
            3 -> R.drawable.ic_qing_night
            4 -> R.drawable.ic_duoyun_live
            5 -> R.drawable.ic_duoyun_daytime
            6 -> R.drawable.ic_duoyun_night
            7 -> R.drawable.ic_yin_live
            8 -> R.drawable.ic_yin_daytime
            9 -> R.drawable.ic_yin_night
            10 -> R.drawable.ic_xiaoyu_live
            13 -> R.drawable.ic_dayu_live
            14 -> R.drawable.ic_zhenyu
            15 -> R.drawable.ic_leizhenyu_live
            16 -> R.drawable.ic_leizhenyu_bg_live
            17 -> R.drawable.ic_leizhenyu_bingbao_live
            18 -> R.drawable.ic_yujiaxue_live
            19 -> R.drawable.ic_baoxue_live
            20 -> R.drawable.ic_zhenxue
            29 -> R.drawable.ic_fuchen_live
            30 -> R.drawable.ic_scharas_live
            31 -> R.drawable.ic_jia_yuansha_live
            32 -> R.drawable.ic_yujiaxue_live
            33 -> R.drawable.ic_qiangshachenbao_live
            34 -> R.drawable.ic_dayu_live
            35 -> R.drawable.ic_fuchen_live
            36 -> R.drawable.ic_zhenxue
            44 -> R.drawable.ic_jiansha_live
            45 -> R.drawable.ic_mongchen_live
            46 -> R.drawable.ic_mongchen_live
            else -> R.drawable.ic_no_data
        }
    }

    //获取天气对应的图标资源ID
    @JvmStatic
    fun getWeatherIconMini(type: Int): Int {
        // This table has no entry for 0, 9, 10, 27, 28 or 42, so those return ic_no_data, while
        // getWeatherIconSmall and getWeatherIcon both map 0. Runs of codes collapse onto one icon:
        // 2 to 5 all give ic_duoyun_s, and 35 to 38 all give ic_qing_xg_daytime.
        return when (type) {
            1 -> R.drawable.ic_qing_live
            2 -> R.drawable.ic_duoyun_s
            3 -> R.drawable.ic_duoyun_s
            4 -> R.drawable.ic_duoyun_s
            5 -> R.drawable.ic_duoyun_s
            6 -> R.drawable.ic_qing_xg_daytime
            7 -> R.drawable.ic_jia_yuansha_live
            8 -> R.drawable.ic_qing_day
            11 -> R.drawable.ic_mongchen_live
            12 -> R.drawable.ic_qing_night
            13 -> R.drawable.ic_qiangshachenbao_live
            14 -> R.drawable.ic_baoxue
            15 -> R.drawable.ic_duoyun_live
            16 -> R.drawable.ic_qiangshachenbao_live
            17 -> R.drawable.ic_baoxue
            18 -> R.drawable.ic_konggan
            19 -> R.drawable.ic_zhenyu
            20 -> R.drawable.ic_zhenyu
            21 -> R.drawable.ic_zhenyu
            22 -> R.drawable.ic_leizhenyu_bg_live
            23 -> R.drawable.ic_zhenyu
            24 -> R.drawable.ic_leizhenyu_live
            25 -> R.drawable.ic_baoxue_live
            26 -> R.drawable.ic_baoxue_live
            29 -> R.drawable.ic_duoyun_night
            30 -> R.drawable.ic_qing_live
            31 -> R.drawable.ic_qing_day
            32 -> R.drawable.ic_fengkuangchenbao
            33 -> R.drawable.ic_scharas_live
            34 -> R.drawable.ic_tsunami
            35 -> R.drawable.ic_qing_xg_daytime
            36 -> R.drawable.ic_qing_xg_daytime
            37 -> R.drawable.ic_qing_xg_daytime
            38 -> R.drawable.ic_qing_xg_daytime
            39 -> R.drawable.ic_qing_night
            40 -> R.drawable.ic_baoxue
            41 -> R.drawable.ic_duoyun_live
            43 -> R.drawable.ic_dayu_live
            44 -> R.drawable.ic_zhongyu
            else -> R.drawable.ic_no_data
        }
    }

    //获取天气对应的图标资源ID
    @JvmStatic
    fun getWeatherIcon(type: Int): Int {
        // Covers exactly the same codes as getWeatherIconSmall but returns the ic_weather_
        // drawables, so a new code should be added to both tables. The paired names do not always
        // match: 13 gives ic_dayu_live there but ic_weather_qing_xg here.
        return when (type) {
            0 -> R.drawable.ic_weather_qing_big
            1 -> R.drawable.ic_weather_qing_xg_daytime
            2 -> R.drawable.ic_weather_qing_day
            3 -> R.drawable.ic_weather_qing_night
            4 -> R.drawable.ic_weather_duoyun_live
            5 -> R.drawable.ic_weather_duoyun_daytime
            6 -> R.drawable.ic_weather_duoyun_night
            7 -> R.drawable.ic_weather_yin_live
            8 -> R.drawable.ic_weather_yin_daytime
            9 -> R.drawable.ic_weather_yin_night
            10 -> R.drawable.ic_weather_xiaoyu_live
            13 -> R.drawable.ic_weather_qing_xg
            14 -> R.drawable.ic_weather_zhenyu
            15 -> R.drawable.ic_weather_leizhenyu_live
            16 -> R.drawable.ic_weather_leizhenyu_bg_live
            17 -> R.drawable.ic_weather_leizhenyu_bingbao_live
            18 -> R.drawable.ic_weather_yujiaxue_live
            19 -> R.drawable.ic_weather_baoxue_live
            20 -> R.drawable.ic_weather_zhenxue
            29 -> R.drawable.ic_weather_fuchen
            30 -> R.drawable.ic_weather_singchenbao
            31 -> R.drawable.ic_weather_qiangshachenbao
            32 -> R.drawable.ic_weather_yujiaxue_live
            33 -> R.drawable.ic_weather_fengshachenbao
            34 -> R.drawable.ic_weather_qing_xg
            35 -> R.drawable.ic_weather_fuchen
            36 -> R.drawable.ic_weather_zhenxue
            44 -> R.drawable.ic_weather_jiansha
            45 -> R.drawable.ic_weather_mongchen
            46 -> R.drawable.ic_weather_mongchen
            else -> R.drawable.ic_no_data
        }
    }

    //空气质量等级对应的颜色
    fun colorForAqiLevel(s: String): Int {
        // Matches the exact label text. Any unrecognised label falls back to the colour of the
        // first entry, so the result is never an error. Color.parseColor reads each literal as
        // #AARRGGBB with alpha FF, giving opaque colours. Because this method lacks @JvmStatic,
        // Java callers reach it through WeatherStyle.INSTANCE.
        return when (s) {
            "优" -> Color.parseColor("#FF11D593")
            "良" -> Color.parseColor("#FFF5CB4F")
            "轻度污染" -> Color.parseColor("#FFF5934F")
            "中度污染" -> Color.parseColor("#FFFF6969")
            "重度污染" -> Color.parseColor("#FFB760CA")
            "严重污染" -> Color.parseColor("#FFB8325D")
            else -> Color.parseColor("#FF11D593")
        }
    }
}
