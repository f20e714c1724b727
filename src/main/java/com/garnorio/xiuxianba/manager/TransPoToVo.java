/*
 * Static helpers copy fields one by one between the locally stored entities (the Po classes) and
 * the request-side beans (the Vo classes), in both directions. Image lists that the beans hold as
 * Java lists are stored in the entities as JSON text: JSONUtil.toJson writes them and
 * JSONUtil.stringToArray reads them back. The login helpers build a LoginPo from a user bean and
 * write it through the LoginPoDao from the application's DaoSession, updating or inserting.
 * isLogin reads that same table, so it reports true once either save method has stored a row.
 */
package com.garnorio.xiuxianba.manager;

import android.text.TextUtils;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.gen.LoginPoDao;
import com.garnorio.xiuxianba.po.DynamicStatePo;
import com.garnorio.xiuxianba.po.JSDetailPo;
import com.garnorio.xiuxianba.po.JSDisplayPo;
import com.garnorio.xiuxianba.po.LoginPo;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.DynamicStateVo;
import com.garnorio.xiuxianba.vo.ImageBean;
import com.garnorio.xiuxianba.vo.JSDetailvo;
import com.garnorio.xiuxianba.vo.JSDisplayVo;
import com.garnorio.xiuxianba.vo.NewsImageVo;
import com.garnorio.xiuxianba.vo.PersonVo;
import com.garnorio.xiuxianba.vo.WxQqLoginVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体类的转换类
 */
public class TransPoToVo {

    /**
     * 将持久层的bean转变为请求层的bean
     *
     * @param listPo 持久层的表实体list
     */
    public static List<DynamicStateVo> transDynamicStatePoToVo(List<DynamicStatePo> listPo) {
        // The result keeps the input order, with one Vo per Po; a null element in listPo would
        // throw when its getters are called.
        List<DynamicStateVo> list = new ArrayList<>();
        for (DynamicStatePo po : listPo) {
            DynamicStateVo vo = new DynamicStateVo();
            vo.setSex(po.getSex());
            vo.setAge(po.getAge());
            vo.setBirthday(po.getBirthday());
            vo.setCommentCount(po.getCommentCount());
            vo.setDaShang(po.getDaShang());
            vo.setDistances(po.getDistances());
            vo.setIsAttationed(po.getIsAttationed());
            vo.setJfCount(po.getJfCount());
            vo.setLat(po.getLat());
            vo.setLon(po.getLon());
            vo.setNewId(po.getNewId());
            vo.setUserId(po.getUserId());
            vo.setNickname(po.getNickname());
            vo.setCreatetime(po.getCreatetime());
            vo.setUserHeaderPath(po.getUserHeaderPath());
            vo.setCommentinfo(po.getCommentinfo());

            // The stored image text may be empty, null, or the literal "null" that a serialized
            // null list produces; TextUtils.isEmpty covers the first two and the equals check
            // covers the third.
            String jsonImagPath = po.getJsonNewsImgInfos();
            if (!TextUtils.isEmpty(jsonImagPath) && !jsonImagPath.equals("null")) {
                // stringToArray parses the JSON array into NewsImageVo elements and hands them
                // back as a List.
                List<NewsImageVo> paths = JSONUtil.stringToArray(jsonImagPath, NewsImageVo[].class);
                vo.setNewsImgInfos(paths);
            } else {
                // When there is no stored image data, the Vo gets an empty list rather than null,
                // so callers can iterate newsImgInfos without a null check.
                List<NewsImageVo> paths = new ArrayList<>();
                vo.setNewsImgInfos(paths);
            }

            list.add(vo);
        }
        return list;
    }

    /**
     * 将实体类DynamicStateVo转变为DynamicStatePo
     *
     * @param listVo 请求层的表实体list
     */
    public static List<DynamicStatePo> transDynamicStateVoToPo(List<DynamicStateVo> listVo) {
        // Null beans in listVo are skipped, so the returned list can be shorter than the input;
        // for example, three beans with one null give two entities.
        List<DynamicStatePo> list = new ArrayList<>();
        for (DynamicStateVo vo : listVo) {
            DynamicStatePo po = new DynamicStatePo();
            if (vo != null) {
                po.setSex(vo.getSex());
                po.setAge(vo.getAge());
                po.setBirthday(vo.getBirthday());
                po.setCommentCount(vo.getCommentCount());
                po.setDaShang(vo.getDaShang());
                po.setDistances(vo.getDistances());
                po.setIsAttationed(vo.getIsAttationed());
                po.setJfCount(vo.getJfCount());
                po.setLat(vo.getLat());
                po.setLon(vo.getLon());
                po.setNewId(vo.getNewId());
                po.setUserId(vo.getUserId());
                po.setNickname(vo.getNickname());
                po.setCreatetime(vo.getCreatetime());
                po.setUserHeaderPath(vo.getUserHeaderPath());
                po.setCommentinfo(vo.getCommentinfo());

                List<NewsImageVo> paths = vo.getNewsImgInfos();
                // The image list is flattened to a JSON string so it fits a single column;
                // transDynamicStatePoToVo reverses this on read.
                po.setJsonNewsImgInfos(JSONUtil.toJson(paths));
                list.add(po);
            }
        }
        return list;
    }

    /**
     * 将实体类JSDetailPo转变为JSDetailvo的类
     */
    public static JSDetailvo transJsdetailPoToVo(JSDetailPo po) {
        JSDetailvo vo = new JSDetailvo();
        vo.setCommentCount(po.getCommentCount());
        vo.setAge(po.getAge());
        vo.setAttationed(po.getAttationed());
        vo.setBirthday(po.getBirthday());
        vo.setDistances(po.getDistances());
        vo.setHeaderImgPath(po.getHeaderImgPath());
        // The entity holds jsId as a long and the bean as an int, so the cast keeps only the low
        // 32 bits; ids must stay within int range to round-trip.
        vo.setJsId((int) po.getJsId());
        vo.setJsLat(po.getJsLat());
        vo.setJsLon(po.getJsLon());
        vo.setLineState(po.getLineState());
        vo.setNewsCount(po.getNewsCount());
        vo.setXingzuo(po.getXingzuo());
        vo.setStoreName(po.getStoreName());
        vo.setStoreId(po.getStoreId());
        vo.setPhoneNumber(po.getPhoneNumber());
        vo.setNickName(po.getNickName());
        vo.setOrderCount(po.getOrderCount());
        vo.setSex(po.getSex());
        vo.setJsRole(po.getJsRole());
        vo.setPersonSign(po.getPersonSign());
        vo.setPay(po.getIsPay());
        String publicImgPaths = po.getPublicImgPaths();
        // Same empty and "null" guard as for dynamic states, but here the list is simply left
        // unset when there is no data, not replaced with an empty list.
        if (!TextUtils.isEmpty(publicImgPaths) && !publicImgPaths.equals("null")) {
            List<String> paths = JSONUtil.stringToArray(publicImgPaths, String[].class);
            vo.setPublicImgPaths(paths);
        }

        String newPaths = po.getNewImgPaths();
        if (!TextUtils.isEmpty(newPaths) && !newPaths.equals("null")) {
            // The JSON is parsed into ImageBean objects for the new-image list, while the public
            // image paths above parse into plain strings.
            List<ImageBean> newsImagePaths = JSONUtil.stringToArray(newPaths, ImageBean[].class);
            vo.setNewImgPaths(newsImagePaths);
        }
        vo.setStoreLon(po.getStoreLon());
        vo.setStoreLat(po.getStoreLat());

        vo.setVedioimage(po.getVedioimage());
        vo.setVediopath(po.getVediopath());
        return vo;
    }

    /**
     * 将JSDetailvo类转变为JSDetailPo
     */
    public static JSDetailPo transJsDetailvoToJsdetailPo(JSDetailvo vo) {
        // This is the reverse of transJsdetailPoToVo: scalar fields are copied back and the two
        // image lists are serialized to JSON text.
        JSDetailPo po = new JSDetailPo();
        po.setCommentCount(vo.getCommentCount());
        po.setAge(vo.getAge());
        po.setAttationed(vo.isAttationed());
        po.setBirthday(vo.getBirthday());
        po.setDistances(vo.getDistances());
        po.setHeaderImgPath(vo.getHeaderImgPath());
        po.setJsId(vo.getJsId());
        po.setJsLat(vo.getJsLat());
        po.setJsLon(vo.getJsLon());
        po.setLineState(vo.getLineState());
        po.setNewsCount(vo.getNewsCount());
        po.setXingzuo(vo.getXingzuo());
        po.setStoreName(vo.getStoreName());
        po.setStoreId(vo.getStoreId());
        po.setPhoneNumber(vo.getPhoneNumber());
        po.setNickName(vo.getNickName());
        po.setOrderCount(vo.getOrderCount());
        po.setSex(vo.getSex());
        po.setJsRole(vo.isJsRole());
        po.setPersonSign(vo.getPersonSign());
        po.setIsPay(vo.isPay());

        // Whatever toJson returns for a null list is stored as is; if that is the text "null", the
        // read side's "null" check turns it back into an unset list.
        po.setPublicImgPaths(JSONUtil.toJson(vo.getPublicImgPaths()));
        po.setNewImgPaths(JSONUtil.toJson(vo.getNewImgPaths()));
        po.setStoreLon(vo.getStoreLon());
        po.setStoreLat(vo.getStoreLat());

        po.setVediopath(vo.getVediopath());
        po.setVedioimage(vo.getVedioimage());
        return po;
    }

    /**
     * 将用户信息转换为LoginPo并保存到数据库，已存在则更新
     *
     * @param personVo 用户信息
     * @param userId   用于查询已有记录的用户id
     */
    public static void transientToLoginPoAndSave(PersonVo personVo, long userId) {
        // The DAO comes from the application-wide DaoSession, so this must run after the
        // application instance and its session exist.
        LoginPoDao loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
        LoginPo po = new LoginPo();
        po.setNickName(personVo.getNickname());
        po.setPhonenumber(personVo.getPhonenumber());
        po.setUpdatetime(personVo.getUpdatetime());
        po.setUserId(personVo.getXid());
        po.setAccess_token(personVo.getAccess_token());
        po.setHeaderImages(personVo.getHeaderImages());
        po.setIsJs(personVo.getIsJs());
        po.setAge(personVo.getAge());
        po.setSex(personVo.getSex());
        po.setMyinvitecode(personVo.getMyinvitecode());
        // Whether a row exists is decided by the userId argument, while the new entity takes its
        // user id from personVo.getXid(); an existing row leads to update, otherwise a
        // transactional insert.
        LoginPo dbData = loginDao.load(userId);
        if (dbData != null) {
            loginDao.update(po);
        } else {
            loginDao.insertInTx(po);
        }
    }

    /**
     * Same logic as the PersonVo overload, for beans from the WeChat/QQ login path: the same ten
     * fields are copied and the same update-or-insert decision is made.
     */
    public static void transientToLoginPoAndSave(WxQqLoginVo personVo, long userId) {
        LoginPoDao loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
        LoginPo po = new LoginPo();
        po.setNickName(personVo.getNickname());
        po.setPhonenumber(personVo.getPhonenumber());
        po.setUpdatetime(personVo.getUpdatetime());
        po.setUserId(personVo.getXid());
        po.setAccess_token(personVo.getAccess_token());
        po.setHeaderImages(personVo.getHeaderImages());
        po.setIsJs(personVo.getIsJs());
        po.setAge(personVo.getAge());
        po.setSex(personVo.getSex());
        po.setMyinvitecode(personVo.getMyinvitecode());

        // The load-then-write sequence is not atomic, so two concurrent saves for the same userId
        // could both see no row and both insert.
        LoginPo dbData = loginDao.load(userId);
        if (dbData != null) {
            loginDao.update(po);
        } else {
            loginDao.insertInTx(po);
        }
    }

    /**
     * 是否已经登陆
     */
    public static boolean isLogin() {
        // Any stored LoginPo row counts as logged in; loadAll reads every row just to count them.
        LoginPoDao loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
        int dataSize = loginDao.loadAll().size();
        return dataSize > 0;
    }

    /**
     * 将JSDisplayVo转换为JSDisplayPo
     *
     * @param vo       要转换的json对象
     * @param cityName 搜索的城市名称，用于关联json与城市
     */
    public static JSDisplayPo transJsdisplayVoToPo(JSDisplayVo vo, String cityName) {
        // The city name is not part of the bean, so it is passed in and stored so that cached rows
        // can be found again by the city that was searched.
        JSDisplayPo po = new JSDisplayPo();
        po.setCityName(cityName);
        po.setAge(vo.getAge());
        po.setDistances(vo.getDistances());
        po.setHeaderImgUrl(vo.getHeaderImgUrl());
        po.setJsId(vo.getJsId());
        po.setLat(vo.getLat());
        po.setLingState(vo.getLingState());
        po.setLon(vo.getLon());
        po.setNickName(vo.getNickName());
        po.setOrdersCount(vo.getOrdersCount());
        po.setSatisfaction(vo.getSatisfaction());
        po.setSex(vo.getSex());
        po.setUpdatetime(vo.getUpdatetime());
        return po;
    }

    /**
     * 将JSDisplayPo转换为JSDisplayVo
     */
    public static JSDisplayVo transJsdisplayPoToVo(JSDisplayPo po) {
        JSDisplayVo vo = new JSDisplayVo();
        vo.setAge(po.getAge());
        vo.setDistances(po.getDistances());
        vo.setHeaderImgUrl(po.getHeaderImgUrl());
        // The long jsId is narrowed to int here as well, so ids beyond int range would not survive
        // the round trip.
        vo.setJsId((int) po.getJsId());
        vo.setLat(po.getLat());
        vo.setLingState(po.getLingState());
        vo.setLon(po.getLon());
        vo.setNickName(po.getNickName());
        vo.setOrdersCount(po.getOrdersCount());
        vo.setSatisfaction(po.getSatisfaction());
        vo.setSex(po.getSex());
        vo.setUpdatetime(po.getUpdatetime());
        // cityName is copied back from the entity, the field that transJsdisplayVoToPo filled from
        // its cityName argument.
        vo.setCityName(po.getCityName());
        return vo;
    }
}
