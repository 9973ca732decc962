/*
 * Models a response with an integer code and a message object describing one shipment: company
 * name, addresses, recipient, number, weight, service code, a creation timestamp and a list of
 * route steps. MessageBean and its nested ExpressRouteBean are static nested classes, so each can
 * be built and filled on its own; only the outer class extends XLEntity. Each route step records a
 * description, a time string, a status, the previous, current and next stations with codes, and
 * its own service code and shipment number. Data is reached outer to message to route list through
 * plain getters and setters.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

import java.util.List;

public class KuaiDiYuanInfo extends XLEntity {

    /**
     * The response code is a primitive int and reads 0 when never set.
     */
    private int code;
    private MessageBean message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    /**
     * Static nested bean for the message payload; unlike the outer class it does not extend
     * XLEntity.
     */
    public static class MessageBean  {

        private String expressiname;
        private String sendAddress;
        private String takeAddress;
        private String takeName;
        private String xlexpressNO;
        private int expressWeight;
        private String expressTypeServicecode;
        /**
         * Route steps in list order; null until setExpressRoute is called, and the getter hands
         * back the same list object.
         */
        private List<ExpressRouteBean> expressRoute;

        public String getTakeName() {
            return takeName;
        }

        public void setTakeName(String takeName) {
            this.takeName = takeName;
        }

        public String getExpressiname() {
            return expressiname;
        }

        public void setExpressiname(String expressiname) {
            this.expressiname = expressiname;
        }

        public String getXlexpressNO() {
            return xlexpressNO;
        }

        public void setXlexpressNO(String xlexpressNO) {
            this.xlexpressNO = xlexpressNO;
        }

        public String getSendAddress() {
            return sendAddress;
        }

        public void setSendAddress(String sendAddress) {
            this.sendAddress = sendAddress;
        }

        public String getTakeAddress() {
            return takeAddress;
        }

        public void setTakeAddress(String takeAddress) {
            this.takeAddress = takeAddress;
        }

        public int getExpressWeight() {
            return expressWeight;
        }

        public void setExpressWeight(int expressWeight) {
            this.expressWeight = expressWeight;
        }

        public String getExpressTypeServicecode() {
            return expressTypeServicecode;
        }

        public void setExpressTypeServicecode(String expressTypeServicecode) {
            this.expressTypeServicecode = expressTypeServicecode;
        }

        /**
         * Creation time here is a long, while each route step keeps its createDate as a String, so
         * the two need different handling.
         */
        private long createDate;

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public List<ExpressRouteBean> getExpressRoute() {
            return expressRoute;
        }

        public void setExpressRoute(List<ExpressRouteBean> expressRoute) {
            this.expressRoute = expressRoute;
        }

        /**
         * One step in the shipment's route list, holding where the item was, is and goes next.
         */
        public static class ExpressRouteBean {
            /**
             * depict :快件将要到达您方附近揽件点
             * createDate : 2017-05-30 11:36:37
             * status : 2
             */

            private String depict;
            private String createDate;
            /**
             * Status is a boxed Integer, so it can be null when absent, unlike the int weight on
             * MessageBean.
             */
            private Integer status;

            public String getServiceCode() {
                return serviceCode;
            }

            public void setServiceCode(String serviceCode) {
                this.serviceCode = serviceCode;
            }

            private String serviceCode;
            /**
             * Each step carries its own serviceCode and expressXlexpressNo, separate from the
             * same-named values on MessageBean.
             */
            private String expressXlexpressNo;
            public String getExpressXlexpressNo() {
                return expressXlexpressNo;
            }

            public void setExpressXlexpressNo(String expressXlexpressNo) {
                this.expressXlexpressNo = expressXlexpressNo;
            }
            /**
             * previous, thisStation and nextStation are three station strings for the step, with
             * thisCode and nextCode below holding codes for the current and next ones; previous
             * has no matching code field.
             */
            private String previous;

            public String getPrevious() {
                return previous;
            }

            public void setPrevious(String previous) {
                this.previous = previous;
            }

            public String getThisStation() {
                return thisStation;
            }

            public void setThisStation(String thisStation) {
                this.thisStation = thisStation;
            }

            public String getNextStation() {
                return nextStation;
            }

            public void setNextStation(String nextStation) {
                this.nextStation = nextStation;
            }

            private String thisStation;
            private String nextStation;

            public String getDepict() {
                return depict;
            }

            public void setDepict(String depict) {
                this.depict = depict;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public Integer getStatus() {
                return status;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }


            public String getThisCode() {
                return thisCode;
            }

            public void setThisCode(String thisCode) {
                this.thisCode = thisCode;
            }

            public String getNextCode() {
                return nextCode;
            }

            public void setNextCode(String nextCode) {
                this.nextCode = nextCode;
            }

            public String getLoginuc() {
                return loginuc;
            }

            public void setLoginuc(String loginuc) {
                this.loginuc = loginuc;
            }

            /**
             * These three fields are declared after their accessors but behave like the ones
             * above, starting null.
             */
            private String thisCode;
            private String nextCode;
            private String loginuc;
        }
    }
}
