package lbht.contract.serviceHelper;

import java.util.Map;

/**
 * 查询模板字段查询服务
 */
public interface ISelectFieldQueryService {

    /**
     * 按查询模板取单据的响应字段值
     *
     * @param groupNumber  查询模板分组编码
     * @param entityNumber 单据实体标识
     * @param billNo       单据编号
     * @return 响应参数名 -> 值（分录为行的列表，下级参数挂在上级参数下）
     */
    Map<String, Object> getSelectField(String groupNumber, String entityNumber, String billNo);
}
