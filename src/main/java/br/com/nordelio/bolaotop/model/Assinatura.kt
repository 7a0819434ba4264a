/*
 * Holds one purchase record as mutable nullable strings, each null until assigned, with no
 * validation.
 */
package br.com.nordelio.bolaotop.model

class Assinatura {
    var ass_id_pedido: String? = null
    var ass_valor: String? = null
    var ass_codigo_moeda: String? = null
    var ass_usr_id: String? = null
    var ass_nome_prod_sku: String? = null
    var ass_data_compra: String? = null
    var ass_status_pedido: String? = null
    var ass_dev_pay_load: String? = null
    /**
     * Like every field here it is text, so any time or amount must be parsed by the reader.
     */
    var ass_purchase_time: String? = null
}
