/*
 * Edits the user's shipping address: a province, city and district chosen in a wheel picker, plus
 * a street address, a contact name and a phone number, with the region, address and phone
 * prefilled from the user stored in Hawk. equip() reads the stored user, sets mProvince, mCity and
 * mDistrict and configures the picker, and init() reads those fields to fill the views, so equip()
 * has to run first. The picker callback and three text watchers each recompute one rule: the save
 * button is enabled when all four inputs are non-blank. Saving checks the phone number, then posts
 * the street address and region with the stored token and closes on success.
 */
package com.dalnetro.skradio.ui.mime

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.UserInfo
import com.dalnetro.skradio.entity.UserUpdateParams
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.isPhone
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.rxjava.rxlife.lifeOnMain

import kotlinx.android.synthetic.main.activity_shipping_address.*

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class ShippingAddressActivity : BaseActivity() {
    private var accessToken: String? = null
    private var userInfo: UserInfo? = null
    /**
     * mPicker.init(this) must run before setConfig and showCityPicker.
     */
    var mPicker: CityPickerView = CityPickerView()
    /**
     * Set to the joined province, city and district when the user picks a region.
     */
    var mChooseAddress = ""
    var mProvince = ""
    var mCity = ""
    var mDistrict = ""

    override fun inflateLayoutId() = R.layout.activity_shipping_address

    override fun equip() {
        accessToken = Hawk.get("AccessToken")
        userInfo = Hawk.get<Any>("User_Info") as UserInfo
        // The stored user sets both these fields and the picker's starting wheel positions below.
        userInfo?.province?.let { mProvince = it }
        userInfo?.city?.let { mCity = it }
        userInfo?.district?.let { mDistrict = it }
        val cityConfig = CityConfig.Builder()
        cityConfig.title("\u9009\u62e9\u57ce\u5e02")
        cityConfig.titleBackgroundColor("#FFFFFF")
        cityConfig.setLineColor("#FFFFFF")
        cityConfig.showBackground(true)
        // Opens the picker at the user's saved region rather than at the first entry.
        cityConfig.province(userInfo?.province)
        cityConfig.city(userInfo?.city)
        cityConfig.district(userInfo?.district)
        cityConfig.visibleItemsCount(5)
        //设置分割线的高度
        cityConfig.setLineHeigh(1)
        cityConfig.setCustomItemLayout(R.layout.item_city)
        cityConfig.setCustomItemTextViewId(R.id.item_city_name_tv)
        // Binds the picker to this activity before a config is applied.
        mPicker.init(this)
        mPicker.setConfig(cityConfig.build())
        mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                mProvince = province.toString()
                // One specific city label is replaced by an empty string, so it is left out of the
                // shown and saved region. For example, province "A", that label and district "C"
                // give "AC".
                mCity = if (city.toString() == "\u7701\u76f4\u8f96\u53bf\u7ea7\u884c\u653f\u5355\u4f4d") "" else city.toString()
                mDistrict = district.toString()
                mChooseAddress = mProvince + mCity + mDistrict
                tv_choose_city.text = "${mProvince}${mCity}${mDistrict}"
                // A new region may be the last of the four required inputs, so enablement is
                // recomputed here as well as in the text watchers.
                tv_save.isEnabled = et_address_city.text.toString().isNotBlank() && et_contact.text.toString().isNotBlank() && et_contact_phone.text.toString().isNotBlank() && tv_choose_city.text.isNotBlank()
            }

            override fun onCancel() {}
        })
    }

    override fun init() {
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = "\u6536\u8d27\u5730\u5740"

        // Sets the label only if some saved part exists. Otherwise it keeps the text from its
        // layout.
        if (mProvince.isNotEmpty() || mCity.isNotEmpty() || mDistrict.isNotEmpty()) {
            tv_choose_city.text = "$mProvince$mCity$mDistrict"
        }
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener(mClickListener)

        tv_choose_city.setOnClickListener(mClickListener)
        tv_save.setOnClickListener(mClickListener)

        // Text is set before the watcher is attached, so prefilling does not fire it. The check
        // further down handles the prefilled state instead.
        et_address_city.setText(userInfo?.address)
        et_address_city.addTextChangedListener(mAddressTextWatcher)

        et_contact.addTextChangedListener(mContactTextWatcher)
        et_contact_phone.setText(userInfo?.phone)
        et_contact_phone.addTextChangedListener(mPhoneTextWatcher)

        // Sets the starting enablement. et_contact is not prefilled, so this passes only if the
        // layout gives it text.
        if (tv_choose_city.text.isNotBlank()
                && et_address_city.text.toString().isNotBlank()
                && et_contact.text.toString().isNotBlank()
                && et_contact_phone.text.toString().isNotBlank()
        ) {
            tv_save.isEnabled = true
        }
    }

    /**
     * One listener serves all clickable views and picks the action by comparing view identity. The
     * toolbar view is looked up again on each click.
     */
    private val mClickListener =
            View.OnClickListener { view ->
                when (view) {
                    toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area) -> {
                        onBackPressed()
                    }
                    tv_choose_city -> {
                        mPicker.showCityPicker()
                    }
                    tv_save -> {
                        // The phone is checked before any request. An invalid number shows a toast
                        // and sends nothing.
                        if (et_contact_phone.text.toString().isPhone().not()) {
                            shortToast("\u624b\u673a\u53f7\u7801\u4e0d\u5408\u6cd5\uff01")
                            return@OnClickListener
                        }
                        // Only the address and region are filled in. The other profile fields are
                        // passed as null.
                        userUpdate(UserUpdateParams(
                                profilePhoto = null, name = null, birthday = null, sex = null,
                                address = et_address_city.text.toString(),
                                province = mProvince,
                                city = mCity,
                                district = mDistrict
                        ))
                    }
                }
            }

    private val mAddressTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The watcher reads its own field from s and the other three fields from their views.
            tv_save.isEnabled = s.toString().isNotBlank() && et_contact.text.toString().isNotBlank() && et_contact_phone.text.toString().isNotBlank() && tv_choose_city.text.isNotBlank()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    private val mContactTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Follows the same four-field rule, with the contact text taken from s.
            tv_save.isEnabled = s.toString().isNotBlank() && et_address_city.text.toString().isNotBlank() && et_contact_phone.text.toString().isNotBlank() && tv_choose_city.text.isNotBlank()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    private val mPhoneTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Follows the same four-field rule, with the phone text taken from s.
            tv_save.isEnabled = s.toString().isNotBlank() && et_address_city.text.toString().isNotBlank() && et_contact.text.toString().isNotBlank() && tv_choose_city.text.isNotBlank()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Reads the token from Hawk each time. If no token is stored, the let block is skipped and no
     * request is sent.
     */
    private fun userUpdate(params: UserUpdateParams) {
        Hawk.get<String>("AccessToken")?.let {
            // The progress dialog opens on subscribe, and doFinally closes it after both success
            // and error. lifeOnMain ties the request to this activity's lifecycle and delivers
            // results on the main thread.
            RxHttp
                    .postJson("/client/user/update")
                    .addHeader("Authorization", it)
                    .addAll(GsonUtil.toJson(params))
                    .asResponse(String::class.java)
                    .doOnSubscribe { showDialogFragment() }
                    .doFinally { dismissDialogFragment() }
                    .lifeOnMain(this)
                    .subscribe({
                        // On success the activity closes. Errors go to processRequestException,
                        // and the screen stays open.
                        shortToast("\u6536\u8d27\u5730\u5740\u4fdd\u5b58\u6210\u529f\uff01")
                        finish()
                    }, { e ->
                        e.processRequestException()
                    })
        }
    }
}
