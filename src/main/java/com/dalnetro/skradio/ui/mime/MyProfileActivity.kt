/*
 * Shows and edits the signed-in user's profile and first child's details. On every resume it
 * fetches user info from the server with the access token stored in Hawk. It caches the result
 * under "User_Info" and fills the text views. Tapping a row does one of three things: opens
 * UpdateInfoActivity with a type code, shows a date picker for the child's birthday, or picks an
 * image, compresses it and uploads it. The uploaded image's URL is then saved as the profile
 * photo. Each successful edit fetches user info again, so the screen shows what the server now
 * holds.
 */
package com.dalnetro.skradio.ui.mime

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caimuhao.rxpicker.RxPicker
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.QuickUploadResult
import com.dalnetro.skradio.entity.UserInfo
import com.dalnetro.skradio.entity.UserUpdateChildParams
import com.dalnetro.skradio.entity.UserUpdateParams
import com.dalnetro.skradio.utils.compressImage
import com.dalnetro.skradio.utils.getAgeByTime
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.rxjava.rxlife.lifeOnMain

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_my_profile.*

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * The activity is registered as the picker's callback through setCallBack(this), so a confirmed
 * date arrives in onDateSet.
 */
class MyProfileActivity : BaseActivity(),OnDateSetListener{


    override fun inflateLayoutId(): Int {
        return R.layout.activity_my_profile
    }

    private var accessToken:String ? = null
    /**
     * Holds the id of the first child in the cached user info. It stays null when there is no
     * cache or no child, and it is sent unchanged with birthday updates.
     */
    private var childUnique:String?=null

    override fun equip(){
        accessToken = Hawk.get("AccessToken")
        // The safe cast gives null when nothing is cached under "User_Info" or the stored value is
        // not a UserInfo.
        val userInfo:UserInfo? = Hawk.get<Any>("User_Info") as? UserInfo
        //取出孩子编号
        childUnique = userInfo?.childModels?.firstOrNull()?.childUnique
        // The birthday range is fixed when this runs. The minimum is now minus 60*60*24*365*10 =
        // 315,360,000 seconds (this still fits in an Int) times 1000L = 315,360,000,000 ms, about
        // ten 365-day years back. The maximum is the current time, so future dates cannot be
        // chosen.
        timePickerDialog = TimePickerDialog.Builder().setTitleStringId("")
            .setCyclic(false).setCurrentMillseconds(System.currentTimeMillis())
            .setThemeColor(getColorRes(R.color.bg_1)).setToolBarTextColor(getColorRes(R.color.gray))
            .setWheelItemTextSelectorColor(getColorRes(R.color.gray_medium)). setMinMillseconds(System
                .currentTimeMillis()-(60*60*24*365*10)*1000L).setMaxMillseconds(System.currentTimeMillis())
            .setType(Type.YEAR_MONTH_DAY).setCallBack(this).build()
    }

    override fun init(){
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text=getTextRes(R.string.my_profile)
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener(mListener)

        tv_mobile.setOnClickListener(mListener)
        tv_user_name.setOnClickListener(mListener)
        tv_avatar.setOnClickListener(mListener)
        tv_parent_actor.setOnClickListener(mListener)
        tv_baby_name.setOnClickListener(mListener)
        tv_baby_sex.setOnClickListener(mListener)
        tv_baby_age.setOnClickListener(mListener)
    }

    var timePickerDialog: TimePickerDialog? = null

    override fun onResume() {
        super.onResume()
        dismissDialogFragment()
        // Fetching on every resume means edits made in UpdateInfoActivity show up as soon as the
        // user returns to this screen.
        fetchUserInfo()
    }


    //更新页面信息
    private fun updateUI(data: UserInfo) {

        //使用Glide加载网络图片
        Glide.with(this).load(data.profilePhoto).apply(RequestOptions
            .bitmapTransform(CircleCrop())).error(R.drawable.ic_avator_default).into(iv_avatar)

        tv_user_name_content.text = data.name
        tv_parent_actor_content.text = data.role
        tv_mobile_content.text = data.phone
        tv_baby_name_content.text = data.childModels[0].name
        // Only sex value 1 gives the boy label; every other value, including unexpected ones,
        // shows the girl label.
        tv_baby_sex_content.text = if (data.childModels[0].sex == 1) "男宝宝" else "女宝宝"
        tv_baby_age_content.text = data.childModels[0].birthday.getAgeByTime()
        // Only vipState 2 counts as a member; any other value shows the non-member label.
        tv_member_kind_content.text = if (data.vipState == 2) "蓝鲸会员" else "非会员"
    }


    //拉取用户信息，更新页面
    private fun fetchUserInfo() {
        // With no stored token no request is made, and the views keep whatever they showed before.
        Hawk.get<String>("AccessToken")?.let { token ->
            RxHttp.postJson("/client/tpiUser/getUserInfo").addHeader(
                "Authorization", token).asResponse(UserInfo::class.java)
                .doOnSubscribe { }.doFinally { }.lifeOnMain(this).subscribe({
                    //保存客户信息cache
                    Hawk.put("User_Info", it)
                    // The cache is written before the views are updated, so a later read of
                    // "User_Info" (as in equip) sees the latest server data.
                    updateUI(it)
                }, {
                    it.processRequestException()
                })
        }
    }

    //修改用户孩子信息，选择出生日期
    private fun updateChild(data: UserUpdateChildParams) {

        // Unlike the fetch, this request shows a progress dialog when subscribed and dismisses it
        // in doFinally, on success and on error alike.
        Hawk.get<String>("AccessToken")?.let { token ->
            RxHttp.postJson("/client/user/updateChild").addHeader("Authorization", token)
                .addAll(GsonUtil.toJson(data)).asResponse(String::class
                .java).doOnSubscribe { showDialogFragment() }.doFinally { dismissDialogFragment() }
                .lifeOnMain(this).subscribe({
                    getTextRes(R.string.modified_success).shortToast()
                    // The screen is refetched rather than patched locally, so the displayed age
                    // comes from the birthday the server returns.
                    fetchUserInfo()
                }, {
                    it.processRequestException()
                })
        }
    }
//修改用户基本信息



    private fun userUpdate(data: UserUpdateParams) {

        Hawk.get<String>("AccessToken")?.let { token ->
            RxHttp.postJson("/client/user/update").addHeader("Authorization", token)
                .addAll(GsonUtil.toJson(data)).asResponse(String::class.java).doOnSubscribe {
                showDialogFragment()
            }.doFinally { dismissDialogFragment() }.lifeOnMain(this).subscribe({
                getTextRes(R.string.modified_success).shortToast()
                // This path is reached both from the avatar upload and from any other caller
                // passing UserUpdateParams.
                fetchUserInfo()
            }, {
                it.processRequestException()
            })
        }
    }



    //上传头像图片，成功后更新用户头像
    fun quickUpload(file: File) {

        // The upload itself shows no progress dialog; one appears only during the follow-up
        // userUpdate call.
        Hawk.get<String>("AccessToken")?.let { token ->
            RxHttp.postForm("/client/common/quickUpload").addHeader("Authorization", token)
                .addFile("file", file).asResponse(QuickUploadResult::class.java).doOnSubscribe { }
                .doFinally { }.lifeOnMain(this).subscribe({
                    // The uploaded file URL goes in the first constructor slot, and the other
                    // seven arguments are null. The toast on the next line fires right after this
                    // call starts, before the profile update has finished.
                    userUpdate(UserUpdateParams(it.fileUrl, null, null, null, null, null, null, null))
                    "上传成功".shortToast()
                }, {
                    it.processRequestException()
                })
        }
    }

    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        // The chosen time is formatted in the device's default time zone. For example, a timestamp
        // falling on 5 March 2020 locally becomes "2020-03-05".
        val birthday = SimpleDateFormat("yyyy-MM-dd").format(Date(millseconds))
        // The id is taken from equip's cache read. If it was null there, null is sent here.
        updateChild(UserUpdateChildParams(childUnique,"",null,birthday))
    }


    //监听事件处理
    private val mListener: View.OnClickListener? =View.OnClickListener { view ->
        when (view) {
            //返回
            toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area) -> onBackPressed()
            //修改手机号码
            tv_mobile -> {
                // All five text rows open the same UpdateInfoActivity and differ only in the int
                // passed under the "type" extra, which tells that screen which field to edit.
                val bundle = Bundle()
                bundle.putInt("type", UpdateInfoActivity.UPDATE_PHONE)
                val intent = Intent(this, UpdateInfoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            //修改家长名
            tv_user_name -> {
                val bundle = Bundle()
                bundle.putInt("type", UpdateInfoActivity.UPDATE_USER_NAME)
                val intent = Intent(this, UpdateInfoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            //修改家长角色
            tv_parent_actor -> {
                val bundle = Bundle()
                bundle.putInt("type", UpdateInfoActivity.UPDATE_PARENT_ACTOR)
                val intent = Intent(this, UpdateInfoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            //修改宝宝名字
            tv_baby_name -> {
                val bundle = Bundle()
                bundle.putInt("type", UpdateInfoActivity.UPDATE_BABY_NAME)
                val intent = Intent(this, UpdateInfoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            //修改宝宝性别
            tv_baby_sex -> {
                val bundle = Bundle()
                bundle.putInt("type", UpdateInfoActivity.UPDATE_BABY_SEX)
                val intent = Intent(this, UpdateInfoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            //修改宝宝生日
            tv_baby_age -> {
                // The picker appears only if equip has already built it; otherwise the safe call
                // does nothing.
                timePickerDialog?.show(supportFragmentManager, "year_month_day")
            }
            //换头像
            tv_avatar -> {
                RxPicker.of().start(this).subscribe {
                    // Only the first selected item is used.
                    val path = it[0].path
                    // The extension check is case-sensitive, so a file ending in ".JPG" or ".PNG"
                    // is rejected with the unsupported-format toast.
                    if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                        // The path returned by compressImage, not the picked original, is what
                        // gets uploaded.
                        val file = File(it[0].path.compressImage())
                        quickUpload(file)
                    } else {
                        "修改失败，不支持的图片格式".shortToast()
                    }
                }
            }
        }
    }
}
