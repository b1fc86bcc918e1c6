/*
 * Plain mutable holder for one recharge record, whose fields RechargeAdapter copies into list
 * rows.
 */
package com.raldera.okhelp.db.model

class RechargeEntity {

    var amount: String? = null
    var recharge_icon: String? = null
    var record_id: Long = 0
    var pay_type_str: String? = null
    var pay_type: Int = 0
    var create_time: String? = null

    constructor() {}
}
