/*
 * Registers the gather module as an IModule with a code and a display name. The single constant
 * has no parent module.
 */
package org.cynevel.gather.model.contant;

import org.cynevel.commons.support.IModule;

public enum GatherModule implements IModule{
    MODEL("gather","采集系统模块");

        private IModule parent;
        private String code;//代码
        private String trans;//中文命名
        GatherModule(String code, String name) {
            this.code = code;
            this.trans=name;
        }

        /**
         * The single constant uses the two-argument constructor instead of this one, so getParent
         * returns null for MODEL.
         */
        GatherModule(IModule parent, String code, String trans){
            this.code=code;
            this.trans=trans;
            this.parent=parent;
        }

        public String getCode(){
            return this.code;
        }

        public String getTrans() {
            return this.trans;
        }

        public IModule getParent() {
            return this.parent;
        }
}
