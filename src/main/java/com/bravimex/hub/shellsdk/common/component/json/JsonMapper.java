/*
 * Jackson ObjectMapper preset so that reading skips JSON properties the target class lacks and
 * writing produces indented output.
 */
package com.bravimex.hub.shellsdk.common.component.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JsonMapper extends ObjectMapper {

    /**
     * The only constructor applies both settings, so every instance behaves the same.
     */
    public JsonMapper() {
        //忽略掉未知的Java Bean属性
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        //配置进行格式化输出
        configure(SerializationFeature.INDENT_OUTPUT, true);
    }

}
