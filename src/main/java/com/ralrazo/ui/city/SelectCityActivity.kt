/*
 * Lets the user pick a city by automatic location, by typing a search query, or from two pager
 * tabs, and then returns to the main activity. initData wires up the views, registers
 * locationObserver on the shared LocationManager2 and may start autoLocate right away. autoLocate
 * shows LocatingDialog, sets locating and restarts location. The observer's single answer then
 * either selects the located city through selectCityAndReturn or falls back to refreshLocation,
 * which shows why locating failed. Permission and GPS checks gate autoLocate, and dialogs lead the
 * user to a runtime request or to system settings. Back and destroy both remove the observer, and
 * destroy also drops posts still pending on the handler.
 */
package com.ralrazo.ui.city

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.feature.viewmodel.SelectCityViewModel
import com.appdata.entity.CitySelectEvent
import com.appdata.entity.CityEntity
import com.elsatix.hjjjnm.QUTONGI as MainActivity
import com.ixrefen.ui.city.HotCityFragment
import com.ixrefen.ui.city.SearchCityAdapter
import com.ralrazo.ui.city.dialog.LocatingDialog
import com.ralrazo.ui.base.BaseVmActivity
import com.widget.dialog.LocationTipDialog
import app.util.storage.hideKeyboard
import app.location.util.CityRepository
import app.common.util.ViewClick
import app.location.util.LocationManager2
import app.location.util.isNetworkAvailable
import app.location.util.StatusBarHelper
import app.common.util.ToastUtil
import app.permission.util.ApiClientBuilder
import di.core.android.viewmodel.ext.owner.ViewModelHelper
import org.greenrobot.eventbus.EventBus
import java.util.Observable
import java.util.Observer

class SelectCityActivity : BaseVmActivity<SelectCityViewModel>() {

    /**
     * Created lazily by showLocationDialog and reused afterwards. setResult receives 2 after a fix
     * resolves through case 1 or 2 of resolveAction, and 3 from every refreshLocation branch.
     */
    private var locationDialog: LocatingDialog? = null

    /**
     * Read from the "keyType" extra and defaults to 1. A value of 0 can start locating on open and
     * makes back return to the main activity; any other value makes back open CityManageActivity.
     * It is also passed to both pager fragments.
     */
    private var keyType = 1
    /**
     * Set to true by showManualLocationDialog and read only in the opening condition of initData.
     */
    private var cancelledAutoLocate = false
    private var clickBusy = false
    /**
     * Built on first access, which happens when initData attaches it to the search RecyclerView.
     */
    private val searchAdapter by lazy {
        SearchCityAdapter(2131492966)
    }
    private lateinit var viewpagerAdapter: CityPagerAdapter

    /**
     * Set by autoLocate before restartLocation and cleared by the observer on the first update it
     * handles.
     */
    private var locating = false
    private val locationObserver = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            // Updates that arrive while no locate request from this screen is pending are dropped,
            // so the shared location manager cannot act on this screen on its own. One update
            // answers one request.
            if (!locating) return
            locating = false
            // The cast holds because this observer is only registered with LocationManager2 in
            // this file.
            val data  = (o as LocationManager2).locationInfo
            val status = data.state
            // Only state 1 is read as a fix; every other state is reported through
            // refreshLocation.
            when (status) {
                1 -> {
                    val current = CityRepository.getCurrentCity()
                    if (TextUtils.isEmpty(data.district)) findViewById<TextView>(R.id.tvLocationFailed).text = data.city
                    else findViewById<TextView>(R.id.tvLocationFailed).text = data.district
                    // A result of 0 is handled like a failed fix. A result of 1 selects the place
                    // and leaves the screen. A result of 2 only informs the dialog and keeps the
                    // user here.
                    when (CityRepository.resolveAction(data)) {
                        0 -> refreshLocation()
                        1 -> {
                            findViewById<TextView>(R.id.tvLocationFailed).text = data.district?.ifEmpty { null } ?: data.city ?: ""
                            // The district is tried first, then the city, then an empty string.
                            // This keeps a null or empty fix from reaching the selection.
                            selectCityAndReturn(data.district?.ifEmpty { null } ?: data.city ?: "", current != null)
                        }
                        2 -> locationDialog?.setResult(2)
                    }
                }
                else -> refreshLocation()
            }
        }
    }
    override fun onSetup() {
    }

    override fun initView() {
    }

    private var lastClickTime = 0L

    override fun createViewModel(): SelectCityViewModel =
        ViewModelHelper.createViewModel(this, SelectCityViewModel::class, null, null)

    override fun getLayoutId(): Int = 2131492952

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarHelper.setupToolbar(this, toolbar)
        keyType = intent.getIntExtra("keyType", 1)
        // Fills the location label from the stored located city, preferring the district, so the
        // label shows a place before any new fix arrives.
        val current = CityRepository.getSelectedCities()?.firstOrNull { it.isLocation }
        if (current != null) {
            if (TextUtils.isEmpty(current.district)) findViewById<TextView>(R.id.tvLocationFailed).text = current.city
            else findViewById<TextView>(R.id.tvLocationFailed).text = current.district
        }
        // The observer is registered on the shared instance here and removed in onBackPressed and
        // onDestroy.
        LocationManager2.instance.registerObserver(locationObserver)
        val fragments = arrayListOf<Fragment>()
        // Locating starts on open only when keyType is 0 and location permissions are already
        // held, or when cancelledAutoLocate is already true.
        if (hasLocationPermissions().not() && cancelledAutoLocate.not()) {

        }
        else if (keyType == 0) {
            autoLocate()
        }
        // Page order matters: index 0 is the hot-city page and index 1 the level-query page. The
        // tab click handlers and onHotTabSelected rely on these positions.
        fragments.add(HotCityFragment().apply { setKeyType(keyType) })
        fragments.add(LevelQueryFragment().apply { setKeyType(keyType) })
        viewpagerAdapter = CityPagerAdapter(this, supportFragmentManager, fragments)
        findViewById<ViewPager2>(R.id.vpSelectAddress).adapter = viewpagerAdapter
        // Keeps the tab styling in step when the user swipes, not only when a tab is tapped.
        findViewById<ViewPager2>(R.id.vpSelectAddress).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                onHotTabSelected(position)
            }
        })

        ViewClick.bindView(findViewById<TextView>(R.id.tvHotCity), object : ViewClick.OnViewClickListener {
            override fun onClick() {
                findViewById<ViewPager2>(R.id.vpSelectAddress).currentItem = 0
            }
        })
        ViewClick.bindView(findViewById<TextView>(R.id.tvLevelQuery), object : ViewClick.OnViewClickListener {
            override fun onClick() {
                findViewById<ViewPager2>(R.id.vpSelectAddress).currentItem = 1
            }
        })
        ViewClick.bindView(findViewById<ImageView>(R.id.tvCancel), object : ViewClick.OnViewClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })
        // With permissions granted, locating starts at once; otherwise an explanation dialog comes
        // first and leads to the runtime request.
        ViewClick.bindView(findViewById<TextView>(R.id.tvStartLocation), object : ViewClick.OnViewClickListener {
            override fun onClick() {
                if (hasLocationPermissions()) {
                    autoLocate()
                } else {
                    showManualLocationDialog()
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvSearchAddress).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSearchAddress).adapter = searchAdapter
        searchAdapter.setEmptyView(2131492969)
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            onSearchItemClick(adapter, view, position)
        }
        findViewById<EditText>(R.id.etAddress).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Empty text hides the result list. Text equal to one of the generic place words
            // listed below shows a toast and leaves the list unchanged. Any other text is filtered
            // through CityRepository.searchCities and shown.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s.toString())) {
                    findViewById<RecyclerView>(R.id.rvSearchAddress).visibility = View.GONE
                }else {
                    if ("中国" == s.toString() || "省" == s.toString() || "市" == s.toString() || "区" == s.toString() || "县" == s.toString()) {
                        ToastUtil.show("请输入具体城市名称")
                    }else{
                        searchAdapter.setSearchText(s.toString())
                        findViewById<RecyclerView>(R.id.rvSearchAddress).visibility = View.VISIBLE
                        val filtered = CityRepository.searchCities(s.toString())
                        showSearchResults(filtered)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * The click is ignored when it comes within 2000 ms of the last accepted click. It is refused
     * when 10 cities are already stored or the city's code is already present. Otherwise the city
     * is stored, an event is posted and the main activity is reopened. Example: with an accepted
     * click at t=1000, a click at t=2500 gives 1500 < 2000 and is ignored. lastClickTime stays at
     * 1000, so a click at t=3100 is accepted.
     */
    private fun onSearchItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (clickBusy) return
        clickBusy = true
        // ignore clicks within 2 seconds of the previous one
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            clickBusy = false
            return
        }
        lastClickTime = System.currentTimeMillis()
        clickBusy = false
        val selected = adapter.data[position] as CityEntity
        val cityList = CityRepository.getSelectedCities()
        // The cap is checked with equality, so it refuses additions only at exactly 10 stored
        // cities.
        if (cityList.size == 10) {
            ToastUtil.show("最多只能添加10个城市")
            return
        }

        var exist = false
        // Matches on code alone. TextUtils.equals also counts two null codes as equal.
        for (city in cityList) {
            if (TextUtils.equals(selected.code, city.code)) {
                exist = true
            }
        }
        if (exist) {
            ToastUtil.show("当前城市已存在")
            return
        }
        CityRepository.addCity(selected)
        // The event is posted 100 ms later on the main looper rather than at once.
        handler.postDelayed({
            EventBus.getDefault().post(CitySelectEvent(selected.cityId,"city_select"))
        }, 100)

        // NEW_TASK with CLEAR_TOP brings an existing main activity to the front and clears the
        // activities above it.
        val intent = Intent(this@SelectCityActivity, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Passes the address to the dialog with result 2, posts a CitySelectEvent with id 1 after 100
     * ms, then returns to the main activity the same way a search selection does.
     */
    private fun selectCityAndReturn(address: String, hadCurrentCity: Boolean) {
        locationDialog?.setResult(2,address)

        handler.postDelayed({
            EventBus.getDefault().post(CitySelectEvent(1, "city_select"))

        }, 100)

        val intent = Intent(this@SelectCityActivity, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    /**
     * The dialog is shown and locating is set before restartLocation, so an update triggered by
     * the restart is not dropped by the observer's guard.
     */
    private fun autoLocate() {
        showLocationDialog()
        locating = true
        LocationManager2.instance.restartLocation()
    }
    /**
     * Property initializers run during construction, so this exists before initData or any
     * callback can post to it.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun showSearchResults(filtered: List<CityEntity>) {
        searchAdapter.setList(filtered)
    }

    /**
     * The network is checked before GPS, so with both off the label reports only the missing
     * network. Only the GPS-off case offers the settings dialog; with both available, the label
     * simply reports a failed fix.
     */
    private fun refreshLocation() {
        if (!isNetworkAvailable()) {
            findViewById<TextView>(R.id.tvLocationFailed).text = "无网络连接"
            ToastUtil.show("请连接网络")
        }else{
            if (!isGpsEnabled()) {
                findViewById<TextView>(R.id.tvLocationFailed).text = "GPS未打开"
                ToastUtil.show("请打开系统定位开关")
                showLocationSettingsDialog()
            } else {
                findViewById<TextView>(R.id.tvLocationFailed).text = "定位失败"
            }
        }
        if (locationDialog!=null){
            locationDialog?.setResult(3)
        }
    }

 
    /**
     * Styles the two tabs as opposites. For position 1, the hot-city tab turns grey at 0.5 alpha
     * and 16sp with its underline gone, while the level-query tab turns dark at full alpha and
     * 17sp with its underline shown.
     */
    private fun onHotTabSelected(position: Int) {
        findViewById<TextView>(R.id.tvHotCity).setTextColor(if (position == 0) "#333333".toColorInt() else "#888888".toColorInt())
        findViewById<TextView>(R.id.tvHotCity).alpha = if (position == 0) 1f else 0.5f
        findViewById<TextView>(R.id.tvHotCity).textSize = if (position == 0) 17f else 16f
        findViewById<View>(R.id.viewHotCity).visibility = if (position == 0) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tvLevelQuery).setTextColor(if (position == 1) "#333333".toColorInt() else "#888888".toColorInt())
        findViewById<TextView>(R.id.tvLevelQuery).alpha = if (position == 1) 1f else 0.5f
        findViewById<TextView>(R.id.tvLevelQuery).textSize = if (position == 1) 17f else 16f
        findViewById<View>(R.id.viewLevelQuery).visibility = if (position == 1) View.VISIBLE else View.GONE
    }

    /**
     * Request 999 comes from showLocationSettingsDialog. Locating is retried only if GPS is now
     * on, whatever resultCode the settings screen returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999 && isGpsEnabled()) {
            autoLocate()
        }
    }

    /**
     * The three location permissions are requested as a group. A grant leads to autoLocate, a
     * denial that still allows a rationale leads to a toast, and any other denial opens this app's
     * settings page.
     */
    @SuppressLint("CheckResult")
    private fun requestLocationPermissions(vararg permissions: String) {
        ApiClientBuilder(this).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        ).subscribe {
            //授权申请结果回调
            if (it.granted) {   //授权结果为通过
                onLocationGranted()
            } else { //授权约结果为禁止
                if (it.shouldShowRequestPermissionRationale) {
                    onLocationDenied()
                } else { //永久禁止
                    openAppSettings()
                }
            }
        }
    }

    /**
     * True only when all three permissions are granted.
     */
    private fun hasLocationPermissions(): Boolean {
        return hasAllPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
    }

    /**
     * Only the GPS provider is checked; the network location provider is not consulted.
     */
    private fun isGpsEnabled(): Boolean {
        return (getSystemService(LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * cancelledAutoLocate is set before the dialog appears, whichever button the user later
     * presses. Positive starts the permission request; negative only shows a toast.
     */
    private fun showManualLocationDialog() {
        cancelledAutoLocate = true
        val permitDialog = LocationTipDialog()
        permitDialog.setCallback(object : LocationTipDialog.Callback {
            override fun onPositive() {
                requestLocationPermissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                )
            }

            override fun onNegative() {
                ToastUtil.show("您已取消自动定位，请手动选择城市")
            }
        })
        permitDialog.show(supportFragmentManager, "")
    }
    /**
     * Positive opens the system location settings with request code 999, which onActivityResult
     * handles on return.
     */
    private fun showLocationSettingsDialog() {
        val permitDialog = LocationTipDialog()
        permitDialog.setCallback(object : LocationTipDialog.Callback {
            override fun onPositive() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
              	startActivityForResult(intent, 999)
            }

            override fun onNegative() {
                ToastUtil.show("请手动选择城市")
            }
        })
        permitDialog.show(supportFragmentManager, "")
    }
    /**
     * The same LocatingDialog instance is shown each time instead of creating a new one.
     */
    private fun showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = LocatingDialog()
        }

        locationDialog?.show(supportFragmentManager, "")
    }

    /**
     * When nothing has focus, a new unattached View is used, so the keyboard is still asked to
     * hide before the activity finishes.
     */
    override fun finish() {
        (currentFocus ?: View(this)).hideKeyboard()
        super.finish()
    }

    private fun onLocationGranted() {
        autoLocate()
    }

    private fun onLocationDenied() {
        ToastUtil.show("您已取消自动定位，请手动选择城市")
    }

    private fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    private fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
    }

    /**
     * Returns false at the first denied permission, and true for an empty argument list.
     */
    private fun hasAllPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (isPermissionDenied(permission)) {
                return false
            }
        }
        return true
    }
    
	
    /**
     * The observer is removed first, so a late location update cannot select a city after the user
     * leaves. keyType 0 reopens the main activity with "tag" set to "splash" and "fromTag" set to
     * 1; otherwise CityManageActivity is opened. Either way this activity finishes.
     */
    override fun onBackPressed() {
        LocationManager2.instance.deleteObserver(locationObserver)
        if (keyType == 0) {
            val intent = Intent(this@SelectCityActivity, MainActivity::class.java)
            intent.putExtra("tag", "splash")
            intent.putExtra("fromTag", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }else{
            startActivity(Intent(this, CityManageActivity::class.java))
            finish()
        }
    }

    /**
     * Removes posts still waiting on the handler and the observer. The observer is removed here as
     * well because onBackPressed is not the only way this screen ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        LocationManager2.instance.deleteObserver(locationObserver)
    }
    /**
     * Puts keyType into the intent that initData reads. A non-activity context may need extra
     * intent flags that this method does not add.
     */
    companion object Launcher {
        fun start(context: Context, keyType: Int) {
            val intent = Intent(context, SelectCityActivity::class.java)
            intent.putExtra("keyType", keyType)
            context.startActivity(intent)
        }
    }

}
