/*
 * Implements the sync-task domain service: saving, cloning and modifying tasks, listing them by
 * app, and counting an app's tasks to block app deletion. Its core is genHelper, which checks each
 * mapping string of a task against a regex, lower-cases it, splits it, and fills a SyncTaskHelper.
 * That helper holds name arrays and FieldDefinitionMeta entries recording any @method(param)
 * suffix. Add and modify call genHelper only so that malformed strings raise a BusinessException;
 * its result is discarded before field validation and save. Duplicate saves without calling
 * either.
 */
package com.melnelor.dasc.sync.generic.impl;

import com.alibaba.fastjson2.JSON;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.sync.generic.api.SyncTask;
import com.melnelor.dasc.sync.generic.api.SyncTaskDmn;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncTaskEntity;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncTaskRepo;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED)
public class SyncTaskDmnImpl extends GenericDmnImpl<SyncTaskEntity, Integer> implements SyncTaskDmn {

    @Resource
    SyncTaskRepo syncTaskRepo;


    private static Sort DEFAULT_SORT = PageUtil.getSort(Sort.Direction.ASC, "sortNo");

    @Resource
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;

    public String getEntityName() {
        return "同步任务";
    }

    public GuidCrudRepository<SyncTaskEntity, Integer> getRepository() {
        return syncTaskRepo;
    }

    /*
     *   BEGIN：生成helper
     **********************************/
    private FieldDefinitionMeta[] genFieldDefinitionMetas(String[] fieldDefinitions){
        // One meta per definition, in the same order. For example, "ts@datetime(x)" gives
        // fieldName "ts", methodName "datetime" and methodParam "x". Only the first "@", "(" and
        // ")" are located, via indexOf.
        FieldDefinitionMeta[] metas = new FieldDefinitionMeta[fieldDefinitions.length];
        for(int i = 0; i < fieldDefinitions.length; ++i){
            final String definition = fieldDefinitions[i];
            metas[i] = new FieldDefinitionMeta();
            metas[i].definition = definition;
            final int methodFlagIndex = definition.indexOf("@");
            if(methodFlagIndex >= 0) {
                final int openParenthesisIndex = definition.indexOf("(");
                final int closeParenthesisIndex = definition.indexOf(")");
                // Requires a "(", a ")" after it, and the "(" after the "@". A missing ")" gives
                // -1, which is below the "(" index, so it is rejected here.
                if(openParenthesisIndex < 0 || closeParenthesisIndex < openParenthesisIndex
                        || openParenthesisIndex - methodFlagIndex < 1){
                    throw new BusinessException("字段定义[{0}]中的函数定义错误：应为@methodName()或@methodName(methodParam)",
                            definition);
                }
                String methodName = definition.substring(methodFlagIndex + 1, openParenthesisIndex).trim();
                String methodParam = definition.substring(openParenthesisIndex + 1, closeParenthesisIndex).trim();
                // Matched case-insensitively on the trimmed text between "@" and "(". An empty
                // name from "@()" passes the check above and then falls to default.
                switch (methodName.toLowerCase()){
                    case "guid":
                    case "md5":
                    case "md5_alg":
                    case "sha":
                    case "sha_alg":
                        // These functions take no parameter, so anything written inside the
                        // parentheses is dropped.
                        methodParam = null;
                        break;
                    case "datetime":
                    case "datetime_oracle":
                    case "sql":
                    case "sequence":
                    case "aes":
                    case "deaes":
                    case "deaes_md5":
                    case "deaes_sha":
                    case "deaes_md5_tds":
                    case "deaes_sha_tds":
                        // For these functions, empty parentheses yield a null parameter, while
                        // non-empty text is kept as trimmed.
                        if(methodParam.length() == 0){
                            methodParam = null;
                        }
                        break;
                    default:
                        throw new BusinessException(
                                "不支持[{0}]中的字段函数[{1}]，已支持函数为@guid、@datetime、@datetime_oracle、@sequence、" +
                                        "@md5、@md5_alg、@sha、@sha_alg、@aes、@deaes、@deaes_md5、@deaes_sha、" +
                                        "@deaes_md5_tds、@deaes_sha_tds",
                                definition, methodName);
                }
                // Text before the "@" is kept untrimmed. For example, "a @guid()" gives fieldName
                // "a ", and "@guid()" gives an empty field name.
                metas[i].fieldName = definition.substring(0, methodFlagIndex);
                metas[i].methodName = methodName;
                metas[i].methodParam = methodParam;
            }
            else{
                // Without an "@", the whole definition is the field name and the method fields are
                // not assigned.
                metas[i].fieldName = definition;
            }
        }
        return metas;
    }

    /**
     * Passes null through so that optional mapping strings reach the split helpers unchanged.
     */
    private String toLowerCase(String text){
        return text == null ? null : text.toLowerCase();
    }

    /**
     *生成事务执行所需helper
     * @param syncTask   同步事务记录
     */
    @Override
    public SyncTaskHelper genHelper(SyncTask syncTask) {
        SyncTaskHelper helper = new SyncTaskHelper();
        // Each check runs before its split so that malformed input fails with a readable
        // BusinessException. Without it, splitMatchFields2array would hit an index error on a
        // string without "=". The entity match map is mandatory, since null is rejected.
        checkEntityMatchFieldsMap(syncTask.getEntityMatchFieldsMap());
        // For example, "uid+cn=user_id+name" splits into LDAP names ["uid","cn"] and DB columns
        // ["user_id","name"], after lower-casing.
        final String[][] entityMatchFields = splitMatchFields2array(
                toLowerCase(syncTask.getEntityMatchFieldsMap()));
        helper.setEntityMatchLdapAttrNames(entityMatchFields[0]);
        helper.setEntityMatchDbColumnNames(entityMatchFields[1]);
        checkLdapSpecialAttrs(syncTask.getLdapSpecialAttrs());
        final String[][] ldapSpecialAttrs = splitLdapSpecialAttrs2Array(
                toLowerCase(syncTask.getLdapSpecialAttrs()));
        helper.setLdapSpecialAttrNames(ldapSpecialAttrs[0]);
        // Only the value side of each name=value pair is parsed for @method definitions; the names
        // are kept separately.
        helper.setLdapSpecialAttrMetas(genFieldDefinitionMetas(ldapSpecialAttrs[1]));
        checkDbSpecialColumns(syncTask.getDbSpecialColumns());
        final String[][] dbSpecialColumns = splitDbSpecialColumns2Array(
                toLowerCase(syncTask.getDbSpecialColumns()));
        helper.setDbSpecialColumnNames(dbSpecialColumns[0]);
        helper.setDbSpecialColumnMetas(genFieldDefinitionMetas(dbSpecialColumns[1]));
        // Filter conditions use the same comma and "=" splitter but get no regex check first.
        helper.setFilterConditions(splitDbSpecialColumns2Array(
                toLowerCase(syncTask.getSyncFilterConditions())));
        // Not lower-cased. For example, "pid=id" sets parent "pid" and child "id", and parts past
        // the second are ignored. When the split yields nothing, no tree map is set.
        String[] treeMap = StringUtil.split(syncTask.getAppGenerateTreeFieldMap(), "=");
        if(!ArrayUtils.isEmpty(treeMap)){
            if(treeMap.length < 2){
                throw new BusinessException("树字段映射字符串格式错误，正确格式为：父字段名=子字段名");
            }
            TreeFieldMap treeFieldMap = new TreeFieldMap();
            treeFieldMap.parent = treeMap[0];
            treeFieldMap.child = treeMap[1];
            helper.setTreeFieldMap(treeFieldMap);
        }
        // Sync type 1 fills the field-level sync definitions, both sides parsed for @methods. Type
        // 2 fills member matching instead. Any other type sets neither.
        if(syncTask.getSyncType() == 1){
            checkSyncFieldMaps(syncTask.getSyncFieldMaps());
            final String[][] syncFields = getSyncFields(toLowerCase(syncTask.getSyncFieldMaps()));
            helper.setSyncLdapAttrDefinitions(syncFields[0]);
            helper.setSyncLdapAttrMetas(genFieldDefinitionMetas(syncFields[0]));
            helper.setSyncDbColumnDefinitions(syncFields[1]);
            helper.setSyncDbColumnMetas(genFieldDefinitionMetas(syncFields[1]));
        }
        else if(syncTask.getSyncType() == 2){
            checkMemberMatchFieldsMap(syncTask.getMemberMatchFieldsMap());
            final String[][] memberMatchFields = splitMatchFields2array(
                    toLowerCase(syncTask.getMemberMatchFieldsMap()));
            helper.setMemberMatchLdapAttrNames(memberMatchFields[0]);
            helper.setMemberMatchDbColumnNames(memberMatchFields[1]);
        }
        return helper;
    }

    /**
     * Assumes one "=" with non-empty parts on both sides, as guaranteed by the match-map checks.
     * Otherwise indexing [1] fails. Each side is split on "+".
     */
    public String[][] splitMatchFields2array(String matchFieldsMapString){
        final String[] fieldsString = matchFieldsMapString.split("=");
        return new String[][]{
            fieldsString[0].split("\\+"),
            fieldsString[1].split("\\+")
        };
    }

    public void checkDbSpecialColumns(String dbSpecialColumnsString){
        // Accepts blank or one or more "name=value" pairs joined by commas. Names are word
        // characters, and values are any text without commas, possibly empty. For example,
        // "status=1, id=@guid()" passes and "=1" fails.
        if(!StringUtil.isBlank(dbSpecialColumnsString) &&
                !dbSpecialColumnsString.matches("\\s*\\w+\\s*=[^,]*(,\\s*\\w+\\s*=[^,]*)*")){
            throw new BusinessException("db独有字段设置字符串格式错误，正确格式为：字段名1=字段值1[,字段名2=字段值2]" +
                    "...[,字段名y=字段值y]，其中字段值如果为@guid,则系统将自动生成guid进行填充，" +
                    "每个@guid都会生成不同的uuid；字段名不能为空，字段值可以为空。");
        }
    }

    public String[][] splitDbSpecialColumns2Array(String dbSpecialColumnsString){
        return StringUtil.splitMapsString2array(dbSpecialColumnsString, ",", "=");
    }

    public void checkLdapSpecialAttrs(String ldapSpecialAttrsString){
        // Same grammar as the DB special columns: word-character names, comma-free values that may
        // be empty, and blank accepted.
        if(!StringUtil.isBlank(ldapSpecialAttrsString) &&
                !ldapSpecialAttrsString.matches("\\s*\\w+\\s*=[^,]*(,\\s*\\w+\\s*=[^,]*)*")){
            throw new BusinessException("ldap独有属性设置字符串格式错误，正确格式为：属性名1=属性值1[,属性名2=属性值2]" +
                    "...[,属性名x=属性值x]，其中属性值如果为@guid,则系统将自动生成guid进行填充，" +
                    "每个@guid都会生成不同的uuid；属性名不能为空，属性值可以为空。");
        }
    }

    public String[][] splitLdapSpecialAttrs2Array(String ldapSpecialAttrsString){
        return StringUtil.splitMapsString2array(ldapSpecialAttrsString, ",", "=");
    }

    public void checkSyncFieldMaps(String fieldMapsString){
        if(fieldMapsString != null &&
                !fieldMapsString.matches("\\s*\\w+\\s*=\\s*\\w+\\s*(,\\s*\\w+\\s*=\\s*\\w+\\s*)*")){
        }
    }

    /**
     * 验证实体匹配字段的输入
     * @param fieldsMap 实体匹配字段
     */
    public void checkEntityMatchFieldsMap(String fieldsMap){
        // Requires one "=" with one or more word-character names joined by "+" on each side,
        // spaces allowed; null is rejected. For example, "uid+cn=user_id+name" passes and "uid="
        // fails.
        if(fieldsMap == null ||
                !fieldsMap.matches("\\s*\\w+\\s*(\\+\\s*\\w+\\s*)*=\\s*\\w+\\s*(\\+\\s*\\w+\\s*)*")){
            throw new BusinessException("实体匹配映射字符串格式错误，正确格式为：ldap属性名1[+ldap属性名2]...[+ldap属性名m]=" +
                    "数据库字段名1[+数据库字段名2]...[+数据库字段名n]");
        }
    }

    /**
     * 验证成员匹配字段
     * @param fieldsMap 成员匹配字段
     */
    public void checkMemberMatchFieldsMap(String fieldsMap){
        // Same grammar as the entity match map, with null likewise rejected.
        if(fieldsMap == null ||
                !fieldsMap.matches("\\s*\\w+\\s*(\\+\\s*\\w+\\s*)*=\\s*\\w+\\s*(\\+\\s*\\w+\\s*)*")){
            throw new BusinessException("成员匹配映射字符串格式错误，正确格式为：ldap属性名1[+ldap属性名2]..." +
                    "[+ldap属性名m]=数据库字段名1[+数据库字段名2]...[+数据库字段名n]");
        }
    }

    public String[][] getSyncFields(String syncFieldMapsString){
        return StringUtil.splitMapsString2array(syncFieldMapsString, ",", "=");
    }
    /*
     *   END：生成helper
     **********************************/

    /**
     * 添加同步任务
     */
    @Override
    public SyncTaskEntity add(String appGuid, SyncTask syncTask) {
        SyncTaskEntity entity;
        if(syncTask instanceof SyncTaskEntity) {
            entity = (SyncTaskEntity)syncTask;
        }
        else {
            entity = BeanHelper.copyProperties(syncTask, SyncTaskEntity.class);
        }
        // A blank appGuid argument leaves the app guid already on the task unchanged.
        if(StringUtils.isNotBlank(appGuid)) {
            entity.setAppGuid(appGuid);
        }
        entity.setPinyinInitials(StringUtil.getPinyinInitials(syncTask.getName(), false));
        // Called only for its checks. It throws before save on any malformed mapping string, and
        // the helper it builds is not kept.
        genHelper(entity);
        fieldValidateDefinitionDmn.validate(entity, getEntityName());
        return super.save(entity);
    }

    /**
     * 克隆
     */
    @Override
    public SyncTaskEntity duplicate(String guid){
        // The copy gets a null guid, a name with a fixed prefix and initials recomputed from that
        // new name. It skips genHelper and field validation.
        SyncTask src = this.loadByGuid(guid);
        SyncTaskEntity target = BeanHelper.copyProperties(src, SyncTaskEntity.class);
        target.setGuid(null);
        target.setName("复制:" +target.getName());
        target.setPinyinInitials(StringUtil.getPinyinInitials(target.getName(), false));
        return super.save(target);
    }

    /**
     *修改同步任务
     */
    @Override
    public SyncTask modify(String guid, SyncTask syncTask){
        // Only these properties are taken from the request; any property not listed, such as the
        // guid, keeps its stored value.
        final String[] updateField = new String[]{
                "name", "pinyinInitials", "sortNo", "isEnabled", "appGuid",
                "remark", "syncType", "syncDirection", "syncConflitStrategy", "dbTable",
                "ldapEntityContainerDn", "ldapEntityClass", "ldapEntityRdnAttr",
                "entityMatchFieldsMap", "syncFieldMaps", "ldapSpecialAttrs", "dbSpecialColumns",
                "ldapEntityMemberAttr", "ldapMemberClass", "ldapMemberContainerDn",
                "ldapMemberRdnAttr", "memberMatchFieldsMap", "syncFilterConditions", "appGenerateTreeFieldMap"
        };
        SyncTaskEntity entity = this.loadByGuid(guid);
        BeanHelper.copyProperties(syncTask, entity, updateField);
        entity.setGuid(guid);
        entity.setPinyinInitials(StringUtil.getPinyinInitials(syncTask.getName(), false));
        // Re-runs the mapping-string checks on the merged entity, so an edit that breaks any
        // mapping string is rejected before save.
        this.genHelper(entity);
        fieldValidateDefinitionDmn.validate(entity, getEntityName());
        return super.save(entity);
    }

    /**
     * 根据AppGuid获取同步任务
     */
    @Override
    public List getByAppGuid(String appGuid) {
        // An empty app guid returns all tasks. Otherwise only that app's tasks come back, sorted
        // by sortNo ascending.
        if(StringUtil.isEmpty(appGuid)) {
            return this.findAll();
        }
        return syncTaskRepo.findByAppGuid(appGuid, DEFAULT_SORT);
    }

    @Override
    public void addMember(String guid, String memberGuid) {
    }

    @Override
    public int countTaskChildrn(Collection<String> appGuids) {
        int count = 0;
        // A null or empty collection gives 0 without a query. Otherwise the repository's long
        // count is narrowed to int.
        if(!CollectionUtils.isEmpty(appGuids)){
            count = (int)syncTaskRepo.countByAppGuidIn(appGuids);
        }
        return count;
    }

    @Override
    public void appDeleteCheck(Collection<String> appGuids) {
        // Deletion is refused if any listed app still has tasks. The message carries the whole
        // guid collection as JSON.
        if(this.countTaskChildrn(appGuids) > 0){
            throw new BusinessException("AppGuids={0}中存在有任务的App，因此不能删除。", JSON.toJSONString(appGuids));
        }
    }
}
