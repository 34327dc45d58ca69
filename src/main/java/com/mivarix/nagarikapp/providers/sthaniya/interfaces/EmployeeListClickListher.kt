/*
 * Click callback for an employee list row; the implementer receives the tapped EmployeeList item.
 */
package com.mivarix.nagarikapp.providers.sthaniya.interfaces

import com.mivarix.nagarikapp.providers.sthaniya.model.EmployRequest

interface EmployeeListClickListher {
    fun mySifarisItemClick(item: EmployRequest.EmployeeList)

}
